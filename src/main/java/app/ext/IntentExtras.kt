/*
 * Adds a Parcelable extra; putExtra returns the same Intent for chaining.
 */
package app.ext

import android.content.Intent
import android.os.Parcelable

fun Intent.putParcelableExtra(name: String, value: Parcelable) = putExtra(name, value)
