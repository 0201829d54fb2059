package com.raltatia.messaging

import android.app.Application
import api.keys.AppConfig
import app.featureflags.LaunchDarklyManager
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Builds the one MessagingModuleManager the Application, SessionManager and the messaging service
 * share, with the Airship and Iterable modules registered in that order.
 */
@Module
class MessagingModuleManagerModule {
    @Provides
    @Singleton
    fun provideMessagingModuleManager(
        application: Application,
        configs: AppConfig,
        launchDarklyManager: LaunchDarklyManager
    ): MessagingModuleManager = MessagingModuleManager()
        .registerModule(AirshipMessagingModule(application, configs))
        .registerModule(IterableMessagingModule(application, configs, launchDarklyManager))
}
