/*
 * Mutable Parcelable motion reading whose azimuth and speed both default to null.
 */
package com.raltatia.api_getaround.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Velocity(
    var azimuth: Float? = null,
    var speed: Float? = null
) : Parcelable
