/*
 * Persists SDK-internal state in a private SharedPreferences file: the selected menu id together
 * with a voicemail reason, and the recording permission status. All access goes through the single
 * Store instance, which opens the preferences from the Context passed to each method. Every write
 * uses apply, so the change is visible in memory at once and saved to disk in the background.
 */
package co.lorbemex.android

import android.content.Context
import android.content.SharedPreferences

/**
 * Internal SDK data kept in shared preferences, such as the selected menu and the
 * recording permission status.
 */
object InternalData {

    /**
     * JvmField exposes store as a plain static field to Java callers.
     */
    @JvmField
    val store: Store = Store()

    class Store {
        // Both values are written in one edit, so they are applied together. A null reason removes
        // the key, as SharedPreferences.putString does for null.
        fun saveMenuState(menuId: Int, reason: String?, context: Context) {
            getPreferences(context).edit()
                    .putInt(KEY_MENU_ID, menuId)
                    .putString(KEY_VOICEMAIL_REASON, reason)
                    .apply()
        }

        fun getRecordingPermissionStatus(context: Context): String {
            //getting the current permission status from the sharedPreferences.
            var statusCurrent = getPreferences(context).getString(KEY_RECORDING_PERMISSION_STATUS, RECORDING_PERMISSION_NOT_ASKED)
            // Also covers the null that the nullable getString return type allows, so callers
            // always get a non-null status.
            if (statusCurrent.isNullOrEmpty())
                statusCurrent = RECORDING_PERMISSION_NOT_ASKED
            return statusCurrent
        }

        fun setRecordingPermissionStatus(recordingPermission: String, context: Context) {
            // Set the recordingPermission with the permission status change in sharedPreferences
            getPreferences(context).edit()
                    .putString(KEY_RECORDING_PERMISSION_STATUS, recordingPermission)
                    .apply()
        }

        // Removes only these four keys and leaves any other entries in the file.
        fun clearInternalData(context: Context) {
            getPreferences(context).edit()
                .remove(KEY_MENU_ID)
                .remove(KEY_VOICEMAIL_REASON)
                .remove(KEY_RECORDING_PERMISSION_STATUS)
                .remove(KEY_RECORDING_MESSAGE_STATUS)
                .apply()
        }

        // The same file name is used on every call, so all Store methods share one preferences
        // file per process.
        fun getPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences(PREF_INTERNAL_DATA, Context.MODE_PRIVATE)
        }
    }

    /**
     * Public so callers can compare the result of getRecordingPermissionStatus against the
     * default.
     */
    const val RECORDING_PERMISSION_NOT_ASKED = "recording_permission_not_asked"
    private const val PREF_INTERNAL_DATA = "co.lorbemex.android.preferences.app.internal_data"
    private const val KEY_MENU_ID = "menu_id"
    private const val KEY_RECORDING_PERMISSION_STATUS = "recording_permission_status"
    private const val KEY_RECORDING_MESSAGE_STATUS = "recording_message_status"
    private const val KEY_VOICEMAIL_REASON = "voice_mail_reason"
}
