/*
 * Lifecycle each push provider implements: start-up, user linking, token refresh, incoming
 * messages and unregistering.
 */
package com.raltatia.messaging

import com.google.firebase.messaging.RemoteMessage

interface MessagingModule {
    fun onNewToken(token: String)
    fun initialize()
    fun setUserId(userId: String?)
    fun handleMessage(remoteMessage: RemoteMessage)
    fun unregister()
}
