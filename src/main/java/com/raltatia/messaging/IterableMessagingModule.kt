/*
 * Connects the Iterable SDK to the shared messaging interface. initialize sets up Iterable with
 * the API key and the push integration name from AppConfig. setUserId sets the user and then
 * registers for push, and unregister disables push. Incoming messages go to Iterable only while
 * the ITERABLE feature flag is on.
 */
package com.raltatia.messaging

import android.app.Application
import com.google.firebase.messaging.RemoteMessage
import com.iterable.iterableapi.IterableApi
import com.iterable.iterableapi.IterableConfig
import com.iterable.iterableapi.IterableFirebaseMessagingService
import api.keys.AppConfig
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager

internal class IterableMessagingModule(
    private val application: Application,
    private val configs: AppConfig,
    private val launchDarklyManager: LaunchDarklyManager
) : MessagingModule {
    private val iterableOptions: IterableConfig by lazy {
        IterableConfig.Builder()
            .setPushIntegrationName(configs.iterablePushIntegrationName)
            .build()
    }
    /**
     * Because this is lazy, the singleton is first read in setUserId or unregister, not when the
     * module is constructed.
     */
    private val iterableApi: IterableApi by lazy { IterableApi.getInstance() }

    override fun onNewToken(token: String) {
        IterableFirebaseMessagingService.handleTokenRefresh()
    }

    override fun initialize() {
        IterableApi.initialize(application, configs.iterableApiKey, iterableOptions)
    }

    override fun setUserId(userId: String?) {
        iterableApi.apply {
            setUserId(userId)
            registerForPush()
        }
    }

    override fun handleMessage(remoteMessage: RemoteMessage) {
        // When the flag is off, this module drops the message without doing anything.
        launchDarklyManager.takeIf { it.isFlagEnabled(FeatureFlag.ITERABLE) }
            ?.let { IterableFirebaseMessagingService.handleMessageReceived(application, remoteMessage) }
    }

    override fun unregister() {
        iterableApi.disablePush()
    }

    companion object {
        private val TAG = MessagingModule::class.simpleName
    }
}
