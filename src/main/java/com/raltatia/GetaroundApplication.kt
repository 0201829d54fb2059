/*
 * Sets up process-wide services when the app starts and tracks whether the app is on screen.
 * onCreate runs its steps in a fixed order inside one Firebase trace: logging, feature flags,
 * crash reporting, the Facebook SDK, analytics, remote config, the activity counter, messaging,
 * string updates, inspection re-uploads, a one-time file cleanup and deep-link registration.
 * ForegroundTracker and onTrimMemory both set the shared appBackgroundedDetector flag when the app
 * leaves the screen. The class also gives WorkManager its configuration and forwards
 * UjetRequestListener callbacks to the injected support manager when that manager is a
 * UjetSupportManager.
 */
package com.raltatia

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatDelegate
import androidx.work.Configuration

import app.di3.BaseHiltApplication
import app.di3.ToggleState
import co.lorbemex.android.UjetPayloadType
import co.lorbemex.android.UjetRequestListener
import co.lorbemex.android.UjetTokenCallback

import com.facebook.FacebookSdk
import com.raltatia.messaging.MessagingModuleManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.segment.analytics.Analytics
import com.segment.analytics.android.integrations.firebase.FirebaseIntegration

import app.common2.SessionTracker
import api.keys.AppConfig
import app.crashreport.CrashReporter
import app.network2.UserSession
import sift.DeepLinkHandler
import app.featureflags.LaunchDarklyManager
import app.featureflags.TripSearchSettings
import inspection.ReuploadFailedInspectionsUseCase
import featureflags.LaunchDarklyHolder
import app.ext.fetchRemoteConfig
import strings.sync.RemoteStringResources
import support.ujet.CustomerSupportManager
import support.ujet.UjetSupportManager
import timber.log.Timber
import firebase.trace.FirebaseCustomTraceManager
import app.tracking.SingularTracker
import androidx.work.WorkerFactory

import java.io.File

import javax.inject.Inject

open class GetaroundApplication @Inject constructor() : BaseHiltApplication(), ComponentCallbacks2, UjetRequestListener,
    Configuration.Provider {
    /**
     * Set to false by ForegroundTracker each time the last started activity stops. Nothing in this
     * class sets it to true.
     */
    var preLaunchInfoShown: Boolean = false

    private var cachedCustomerSupportListener: UjetSupportManager? = null

    @Inject internal lateinit var configs: AppConfig

    @Inject internal lateinit var sessionProvider: SessionTracker

    @Inject internal lateinit var appBackgroundedDetector: ToggleState

    @Inject internal lateinit var launchDarklyManager: LaunchDarklyManager

    @Inject internal lateinit var firebaseRemoteConfig: FirebaseRemoteConfig

    @Inject internal lateinit var customerSupportManager: CustomerSupportManager

    @Inject internal lateinit var userProvider: UserSession

    @Inject lateinit var workerFactory: WorkerFactory

    @Inject internal lateinit var appMessagingManager: MessagingModuleManager

    @Inject internal lateinit var singularSdkManager: SingularTracker

    @Inject internal lateinit var bitlySDKManager: DeepLinkHandler

    @Inject internal lateinit var stringResourceWorkManager: RemoteStringResources

    @Inject internal lateinit var reuploadFailedInspectionsUseCase: ReuploadFailedInspectionsUseCase

    @Inject lateinit var sharedPreferences: SharedPreferences

    private fun getConfigName(): String? {
        return configs.facebookClientToken
    }

    /**
     * Casts the injected manager the first time it is a UjetSupportManager and reuses that cast
     * afterwards. For any other implementation this stays null, so the Ujet callbacks below return
     * null or do nothing.
     */
    private val customerSupportListener: UjetSupportManager?
        get() {
            if (cachedCustomerSupportListener == null &&
                customerSupportManager is UjetSupportManager
            ) {
                cachedCustomerSupportListener = customerSupportManager as UjetSupportManager
            }
            return cachedCustomerSupportListener
        }

    /**
     * WorkManager reads this through Configuration.Provider. A new Configuration is built on each
     * read, always with the injected workerFactory, so workers are created through that factory.
     */
    override val workManagerConfiguration: Configuration
        get() {
            return Configuration.Builder().setWorkerFactory(workerFactory).build()
        }

    /**
     * Returns configs.facebookAppId, which onCreate passes to FacebookSdk as the application id.
     */
    val appEnvironment: String?
        get() {
            return configs.facebookAppId
        }

    override fun onCreate() {
        // The @Inject fields used below must already be set when super.onCreate returns.
        super.onCreate()

        FirebaseCustomTraceManager.instance.runTrace("GetaroundApplication.onCreate") {
            // Planted first so log calls from every later step go through ReleaseLogTree.
            Timber.plant(ReleaseLogTree())

            // Launch Darkly
            launchDarklyManager.setUserId(userProvider.userId)
            // The user id is set before the manager is handed to the two static holders, so code
            // reading it through them sees the current user.
            LaunchDarklyHolder.launchDarklyManager = launchDarklyManager
            TripSearchSettings.launchDarklyManager = launchDarklyManager
            CrashReporter.initialize(
                this,
                "release",
                "production",
                "android-release/v3.17.0",
                "a46622f"
            )
            // Initialize the Facebook SDK
            FacebookSdk.setApplicationId(appEnvironment!!)
            val configName = getConfigName()
            // The client token comes from getConfigName, which reads configs.facebookClientToken.
            // Both the id and the token are set before fullyInitialize.
            FacebookSdk.setClientToken(configName)
            FacebookSdk.fullyInitialize()
            // Initialize Segment analytics
            initAnalytics()
            // Activate remote config settings.
            firebaseRemoteConfig.fetchRemoteConfig(0.0)
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
            // From here on ForegroundTracker counts activity starts and stops, so activities
            // started earlier in the process are not counted.
            registerActivityLifecycleCallbacks(ForegroundTracker())
            appMessagingManager.initialize()
            stringResourceWorkManager.subscribeToUpdates()
            reuploadFailedInspectionsUseCase.execute()

            val prefs: SharedPreferences = getSharedPreferences("google_bug", Context.MODE_PRIVATE)
            // Runs once per install or data clear. The flag is stored even when delete returns
            // false because the file was already missing, so later launches skip this block.
            if (!prefs.contains("fixed")) {
                // One-time removal of a stale ZoomTables.data file
                val fixed = File(filesDir, "ZoomTables.data")
                fixed.delete()
                prefs.edit().putBoolean("fixed", true).apply()
            }

            bitlySDKManager.registerDeepLinks(configs.bitlyAppId)
        }
    }

    /**
     * Returns null when no UjetSupportManager is available.
     */
    override fun onRequestPushToken(): String? {
        return customerSupportListener?.onRequestPushToken()
    }

    override fun onSignPayloadRequest(
        map: Map<String, Any>,
        ujetPayloadType: UjetPayloadType,
        ujetTokenCallback: UjetTokenCallback
    ) {
        customerSupportListener?.onSignPayloadRequest(map, ujetPayloadType, ujetTokenCallback)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI is hidden. This is a second path
        // to the same flag that ForegroundTracker sets. Nothing in this class resets it to false.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            appBackgroundedDetector.enabled = true
        }
    }

    /*
     * Analytics
     */
    fun initAnalytics() {
        val analytics = Analytics.Builder(this, configs.segmentWriteKey)
            .use(FirebaseIntegration.FACTORY)
            .trackApplicationLifecycleEvents()
            .build()
        // Segment allows its singleton to be set only once per process, so initAnalytics must run
        // only once.
        Analytics.setSingletonInstance(analytics)

        singularSdkManager.initialize(this)
        // Uses the anonymous id from the Segment instance just built, so Singular tracking must
        // come after the Segment setup.
        singularSdkManager.trackInstallAttributed(null, analytics.analyticsContext.traits().anonymousId())
    }

    /**
     * A tree which logs only errors.
     */
    private class ReleaseLogTree : Timber.Tree() {
        @SuppressLint("LogNotTimber")
        override fun log(
            priority: Int,
            tag: String?,
            message: String,
            t: Throwable?
        ) {
            // Only Log.ERROR is forwarded. For example, Timber.w (WARN) and ASSERT-priority calls
            // are both dropped.
            if (priority == Log.ERROR) {
                Log.e(tag, message, t)
            }
        }
    }

    /**
     * Tracks foreground and background by counting started activities that have not yet stopped.
     * For example, A starts (0→1, foreground), B starts (2), A stops (1), then B stops (0,
     * background).
     */
    private inner class ForegroundTracker : Application.ActivityLifecycleCallbacks {
        private var startedActivityCount = 0

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {
            // Only the 0→1 transition counts as entering the foreground, and only then is the
            // session refreshed.
            if (startedActivityCount == 0) {
                // We have entered the foreground
                CrashReporter.logMessage("Foreground")
                sessionProvider.refreshSession()
            }
            startedActivityCount++
        }

        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {
            // The count is decremented before it is compared, so the background block runs on the
            // stop that brings it to 0.
            if (--startedActivityCount == 0) {
                // We have entered the background
                appBackgroundedDetector.enabled = true
                preLaunchInfoShown = false
                CrashReporter.logMessage("Background")
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
