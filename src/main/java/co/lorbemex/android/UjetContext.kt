package co.lorbemex.android

import android.content.Context
import android.content.SharedPreferences

/**
 * What the host app started the SDK with: the menu key to open, the IVR phone number, the ticket,
 * the unsigned custom data and whether to skip the splash screen. The strings and the splash flag
 * are kept in preferences so a restored SDK screen still has them; the custom data lives in memory.
 */
class UjetContext(context: Context) {
    @JvmField
    val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences("co.lorbemex.android.app_state", Context.MODE_PRIVATE)

    var menuKey: String?
        get() = preferences.getString("menu_key", null)
        set(value) = preferences.edit().putString("menu_key", value).apply()

    var ivrPhoneNumber: String?
        get() = preferences.getString("ivr_phone_number", null)
        set(value) = preferences.edit().putString("ivr_phone_number", value).apply()

    var ticketId: String?
        get() = preferences.getString("ticket_id", null)
        set(value) = preferences.edit().putString("ticket_id", value).apply()

    var isSkipSplash: Boolean
        get() = preferences.getBoolean("skip_splash", false)
        set(value) = preferences.edit().putBoolean("skip_splash", value).apply()

    var ujetCustomData: UjetCustomData? = null

    companion object {
        @JvmField
        var instance: UjetContext? = null
    }
}
