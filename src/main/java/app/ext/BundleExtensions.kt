/*
 * Reads Bundle values with a fallback; both a null bundle and a missing key yield the default.
 */
package app.ext

import android.os.Bundle

fun Bundle?.getIntOrDefault(key: String, default: Int) = this?.getInt(key, default) ?: default

fun Bundle?.getCharSequenceOrDefault(key: String, default: CharSequence): CharSequence =
  this?.getCharSequence(key, default) ?: default

fun Bundle?.getBooleanOrDefault(key: String, default: Boolean) =
  this?.getBoolean(key, default) ?: default
