/*
 * Composite that passes every call on to all registered modules, so callers can drive several
 * providers through one MessagingModule.
 */
package com.raltatia.messaging

import com.google.firebase.messaging.RemoteMessage

class MessagingModuleManager: MessagingModule {
    /**
     * Because this is a set, registering the same instance twice still calls it only once per
     * event.
     */
    private val modules = mutableSetOf<MessagingModule>()

    override fun onNewToken(token: String) {
        modules.forEach { it.onNewToken(token) }
    }

    override fun initialize() {
        modules.forEach { it.initialize() }
    }

    override fun setUserId(userId: String?) {
        modules.forEach { it.setUserId(userId) }
    }

    override fun handleMessage(remoteMessage: RemoteMessage) {
        modules.forEach { it.handleMessage(remoteMessage) }
    }

    fun registerModule(module: MessagingModule): MessagingModuleManager {
        modules.add(module)
        // Returns itself so registrations can be chained.
        return this
    }

    override fun unregister() {
        modules.forEach { it.unregister() }
    }
}
