/*
 * Connects the Airship SDK to the shared messaging interface. initialize starts Airship with keys
 * from AppConfig and installs a custom notification provider. setUserId and unregister set or
 * clear the named user on the contact. Token and message events go to an FCM bridge. Call
 * initialize before setUserId or unregister, because those two read the shared instance that
 * takeOff sets up.
 */
package com.raltatia.messaging

import android.app.Application
import android.util.Log
import com.google.firebase.messaging.RemoteMessage
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.UAirship
import api.keys.AppConfig
import fcm.FcmPushBridge
import app.di2.PushNotificationHandler

internal class AirshipMessagingModule(
    private val application: Application,
    private val configs: AppConfig
) : MessagingModule {
    /**
     * Production builds skip the setLogLevel step; every other build passes Log.VERBOSE to it.
     */
    val airshipConfigOptions: AirshipConfigOptions by lazy {
        AirshipConfigOptions
            .Builder()
            .setAppKey(configs.airshipAppKey)
            .setAppSecret(configs.airshipAppSecret)
            .run { if (configs.isProduction) this else setLogLevel(Log.VERBOSE) }
            .build()
    }

    override fun onNewToken(token: String) {
        // The token argument is not used; the bridge receives only the application.
        FcmPushBridge.processNewToken(application)
    }

    override fun initialize() {
        UAirship.takeOff(application, airshipConfigOptions) { airship ->
            airship.pushManager
                .setNotificationProvider(PushNotificationHandler())
        }
    }

    override fun setUserId(userId: String?) {
        UAirship.shared().run { contact.setNamedUserId(userId) }
    }

    override fun handleMessage(remoteMessage: RemoteMessage) {
        FcmPushBridge.processMessage(application, remoteMessage)
    }

    override fun unregister() {
        UAirship.shared().run { contact.setNamedUserId(null) }
    }
}
