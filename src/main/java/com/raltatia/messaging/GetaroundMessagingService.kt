/*
 * Receives Firebase push events. Each message first goes through an ordered list of filters built
 * in onCreate, then always goes to the injected module manager, whatever the filters returned. A
 * new token goes to the module manager, the Singular tracker and the token store, in that order.
 */
package com.raltatia.messaging

import co.lorbemex.android.UjetPushHandler
import com.google.firebase.messaging.RemoteMessage
import javax.inject.Inject
import app.tracking.SingularTracker
import app.token.TokenStore

class GetaroundMessagingService: HiltMessagingService() {
    private val pendingMessageFilters = mutableListOf<(message: RemoteMessage) -> Boolean>()

    @Inject
    lateinit var appMessagingModuleManager: MessagingModuleManager

    @Inject
    lateinit var singularSdkManager: SingularTracker

    @Inject
    lateinit var webviewAuthManager: TokenStore

    override fun onCreate() {
        super.onCreate()
        // The only filter passes the message's data map to the Ujet handler, and its result
        // decides whether the loop stops.
        UjetPushHandler(this)
            .let { pendingMessageFilters.add { handler -> it.handle(handler.data) } }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Filters are tried in order until one of them handles the message
        val iterator = pendingMessageFilters.iterator()
        while (iterator.hasNext()) {
            val action = iterator.next()
            if (action.invoke(remoteMessage)) {
                break
            }
        }

        appMessagingModuleManager.handleMessage(remoteMessage)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        appMessagingModuleManager.onNewToken(token)
        singularSdkManager.setFcmDeviceToken(token)
        webviewAuthManager.publishToken(token)
    }
}
