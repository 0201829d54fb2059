package app.ext

import android.location.Location

/** Metres from this location to other, or null when other is missing. */
fun Location.distanceBetween(other: Location?): Float? = other?.let { distanceTo(it) }
