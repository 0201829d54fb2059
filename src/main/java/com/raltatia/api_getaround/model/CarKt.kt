/*
 * Exposes a car's year, make and model as one space-separated string.
 */
@file:JvmName("CarKt")

package com.raltatia.api_getaround.model

val Car.yearMakeModel: String
    get() = "$year $make $model"
