/*
 * Checks whether a calendar block is a rented-out period that covers the current moment; a null
 * block yields false.
 */
@file:JvmName("CarCalendarBlockExtKt")

package com.raltatia.network.swagger.model.extensions

import app.ext.isWithinRange
import com.raltatia.api_getaround.model.CarCalendarBlock
import org.joda.time.DateTime

fun CarCalendarBlock?.isValidRentedBlock(): Boolean {
    val isRented = this?.blockType == "RENTED_OUT"
    return isRented && this != null && DateTime.now().isWithinRange(startsAt, endsAt)
}
