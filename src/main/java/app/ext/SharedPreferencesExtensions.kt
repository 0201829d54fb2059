package app.ext

import android.content.SharedPreferences

/**
 * Saves an enum value to SharedPreferences by storing its ordinal value. If the null is provided,
 * the stored value will be -1.
 */
fun <T: Enum<T>> SharedPreferences.Editor.putEnum(key: String, value: T?): SharedPreferences.Editor  {
    // Ordinals change when enum constants are reordered, so stored values would then map to other
    // constants.
    return this.putInt(key, value?.ordinal ?: -1)
}
