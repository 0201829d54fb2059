package co.lorbemex.android

import android.app.Application
import co.lorbemex.android.internal.UjetInternal

/**
 * The SDK's entry points for the host app: set it up once in Application.onCreate, then open the
 * support menu (optionally at a given menu key, with custom data).
 */
object Ujet {
    @JvmStatic
    fun init(application: Application, option: UjetOption?) {
        UjetInternal.init(application, option)
    }

    @JvmStatic
    fun setUjetErrorListener(listener: UjetErrorListener?) {
        UjetInternal.setUjetErrorListener(listener)
    }

    @JvmStatic
    fun startWithMenuKey(menuKey: String) {
        UjetInternal.start(menuKey, null, null, false, false)
    }

    @JvmStatic
    fun startWithMenuKeyAndCustomData(menuKey: String, customData: UjetCustomData) {
        UjetInternal.start(menuKey, customData, null, false, false)
    }
}
