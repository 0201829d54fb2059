package app.common

import android.app.PendingIntent
import android.os.Build

/**
 * PendingIntent flags with FLAG_IMMUTABLE added where the platform has it (Android 6 on; required
 * from Android 12).
 */
object PendingIntentCompat {
    @JvmStatic
    fun addImmutableFlag(flags: Int = 0): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags or PendingIntent.FLAG_IMMUTABLE else flags
}
