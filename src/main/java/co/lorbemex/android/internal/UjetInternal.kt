/*
 * Process-wide singleton behind the SDK's public entry points. init must run first: it keeps a
 * weak reference to the Application, installs activity lifecycle callbacks and the optional crash
 * handler, and sets isInitialized. The entry points that need the Application get it from
 * checkInitialized, which throws before init. The lifecycle callbacks remember the last resumed
 * host activity and count live SDK activities to switch the session tracker's sdkActive flag.
 * start stores menu, IVR and custom data in app state before launching UjetActivity, status is
 * derived from which service is running, and the listener setters only hold references for other
 * code to read.
 */
package co.lorbemex.android.internal

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import co.lorbemex.android.AppConfig
import co.lorbemex.android.CommunicationService
import co.lorbemex.android.CrashHandler
import co.lorbemex.android.Logger
import co.lorbemex.android.R
import co.lorbemex.android.ServiceLocator
import co.lorbemex.android.SmartActionStore
import co.lorbemex.android.SmartActionsFactory
import co.lorbemex.android.UjetCustomData
import co.lorbemex.android.UjetErrorCallback
import co.lorbemex.android.UjetErrorListener
import co.lorbemex.android.UjetEventListener
import co.lorbemex.android.UjetException
import co.lorbemex.android.UjetOption
import co.lorbemex.android.UjetRequestListener
import co.lorbemex.android.UjetResponseCallback
import co.lorbemex.android.UjetSessionTracker
import co.lorbemex.android.UjetStartOptions
import co.lorbemex.android.UjetStatus
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.UploadRepository
import co.lorbemex.android.WeakRequestListener
import co.lorbemex.android.activity.UjetActivity
import co.lorbemex.android.service.UjetCallService
import co.lorbemex.android.service.UjetChatService
import co.lorbemex.android.service.UjetInAppIvrCallService

import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import androidx.localbroadcastmanager.content.LocalBroadcastManager


internal object UjetInternal {

    /**
     * Set only by a successful init and never cleared in this object.
     */
    var isInitialized = false
        private set

    /**
     * Weak references, so a destroyed activity or stopped service is not kept alive; the getters
     * return null once it is collected.
     */
    private var lastActivityReference: WeakReference<Activity>? = null
    private var communicationServiceReference: WeakReference<CommunicationService?>? = null

    /**
     * Wraps the Application; checkInitialized reads its appRef.
     */
    private var ujetRequestListener: WeakRequestListener? = null

    private var ujetEventListener: UjetEventListener? = null

    private var ujetErrorListener: UjetErrorListener? = null

    @Suppress("DEPRECATION")
    private var ujetErrorCallback: UjetErrorCallback? = null

    @JvmStatic
    val status: UjetStatus
        /**
         * Services are checked in the order chat, voice call, in-app IVR, so if several are
         * running the first match wins; throws when not initialized.
         */
        @Synchronized get() {
            val application = checkInitialized()
            return when {
                UjetUtils.isServiceRunning(
                    application,
                    UjetChatService::class.java
                ) -> UjetStatus.InChat
                UjetUtils.isServiceRunning(
                    application,
                    UjetCallService::class.java
                ) -> UjetStatus.InVoiceCall
                UjetUtils.isServiceRunning(
                    application,
                    UjetInAppIvrCallService::class.java
                ) -> UjetStatus.InPstnCall
                else -> UjetStatus.None
            }
        }

    @JvmStatic
    fun getUjetRequestListener(): UjetRequestListener? {
        return ujetRequestListener
    }

    // region Activity lifecycle callbacks

    private var activityLifecycleCallbacks: Application.ActivityLifecycleCallbacks =
        object : Application.ActivityLifecycleCallbacks {
            // Number of live activities whose package starts with "co.lorbemex.android.". sdkActive
            // stays true while at least one exists.
            var count = 0

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                val activityPackage = activity.javaClass.getPackage()
                // Only SDK activities, matched by package prefix, are counted; host activities are
                // ignored here.
                if (activityPackage != null && activityPackage.name.startsWith("co.lorbemex.android.")) {
                    count++
                    UjetSessionTracker.getInstance().setSdkActive(true)
                }
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {
                // Remembers the most recently resumed host (non-SDK) activity for getLastActivity.
                if (activity.javaClass.getPackage() != null && activity.javaClass.getPackage()
                        .name.startsWith("co.lorbemex.android.").not()
                ) {
                    lastActivityReference = WeakReference(activity)
                }
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(
                activity: Activity,
                outState: Bundle?
            ) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                val activityPackage = activity.javaClass.getPackage()
                // A host activity being destroyed clears the reference only if it is the stored
                // activity.
                if (activityPackage != null && activityPackage.name.startsWith("co.lorbemex.android.").not() &&
                    lastActivityReference?.get() === activity
                ) {
                    lastActivityReference?.clear()
                    lastActivityReference = null
                }
                if (activityPackage != null && activityPackage.name.startsWith("co.lorbemex.android.")) {
                    count--
                    if (count == 0) {
                        UjetSessionTracker.getInstance().setSdkActive(false)
                    }
                }
            }
        }
    // endregion

    @JvmStatic
    fun clearUserData() {
        // Throws UjetException if init has not run.
        val applicationContext = checkInitialized().applicationContext
        Logger.verbose("Clear user data")

        // Clears the app state fields that start fills in.
        ServiceLocator.createAppState(applicationContext).apply {
            menuKey = null
            ivrPhoneNumber = null
            ticketId = null
            ujetCustomData = null
            isSkipSplash = false
        }

        ServiceLocator.createChatRepository(applicationContext).let {
            // Drops the chat auth token and the stored user name.
            it.invalidateAuthToken()
            it.prefs.edit().remove("user_name").apply()
        }

        // Clear all UJET preferences except for the auth one
        val sharedPreferences =
            File(applicationContext.filesDir.parent + "/shared_prefs/").list()
        // list() returns null when the directory is missing or unreadable, and then the loop is
        // skipped.
        if (null != sharedPreferences && sharedPreferences.isNotEmpty()) {
            for (preference in sharedPreferences) {
                // Example: co.lorbemex.android.chat.xml becomes co.lorbemex.android.chat and is
                // cleared, while co.lorbemex.android.data.auth is kept; the prefix test uses the
                // lowercased name, the exclusion the name as is.
                val name = preference.replace(".xml", "")
                if (name.lowercase(Locale.getDefault()).startsWith("co.lorbemex.android") &&
                    name != "co.lorbemex.android.data.auth"
                ) {
                    applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)
                        .edit().clear().apply()
                }
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun init(application: Application, option: UjetOption?): Boolean {
        // Throws before changing any state if the Application does not implement
        // UjetRequestListener.
        if (application !is UjetRequestListener) {
            throw UjetException("Please implement UjetRequestListener in your Application class")
        }
        val config = AppConfig.create(application, option)
        ujetRequestListener = WeakRequestListener(application)
        Logger.startTag("UJET", config.logLevel)
        // Outgoing-call preferences are wiped on every init.
        application.applicationContext.getSharedPreferences(
            "co.lorbemex.android.outgoing_call",
            Context.MODE_PRIVATE
        )
            .edit()
            .clear()
            .apply()

        // Unregistering first keeps a repeated init from registering the same callbacks twice,
        // which would double the activity count.
        application.unregisterActivityLifecycleCallbacks(
            activityLifecycleCallbacks
        )
        application.registerActivityLifecycleCallbacks(
            activityLifecycleCallbacks
        )

        Logger.info("Succeed to initialize UJET")

        if (config.isCrashReportingEnabled) {
            val currentHandler = Thread.getDefaultUncaughtExceptionHandler()
            // An installed CrashHandler is left alone, so repeated calls do not stack handlers;
            // otherwise the current handler is passed into the new CrashHandler.
            if (currentHandler !is CrashHandler) {
                Thread.setDefaultUncaughtExceptionHandler(
                    CrashHandler(
                        application,
                        currentHandler
                    )
                )
            } else {
                Logger.discard("UncaughtExceptionHandler is already installed")
            }
        }
        SmartActionStore.init(application, SmartActionsFactory)
        // Set last, so checkInitialized keeps throwing until all the setup above has completed.
        isInitialized = true
        return true
    }

    @JvmStatic
    @Synchronized
    fun setOptions(option: UjetOption?) {
        // Unlike init, this requires a prior init and throws without one.
        val application = checkInitialized()
        val config = AppConfig.create(application, option)
        Logger.startTag("UJET", config.logLevel)

        if (config.isCrashReportingEnabled) {
            val currentHandler = Thread.getDefaultUncaughtExceptionHandler()
            if (currentHandler !is CrashHandler) {
                Thread.setDefaultUncaughtExceptionHandler(
                    CrashHandler(
                        application,
                        currentHandler
                    )
                )
            } else {
                Logger.discard("UncaughtExceptionHandler is already installed")
            }
        } else {
            val currentHandler = Thread.getDefaultUncaughtExceptionHandler()
            if (currentHandler is CrashHandler) {
                Logger.discard("Uninstalling UjetUncaughtExceptionHandler")
                // With crash reporting off, the handler passed in when the CrashHandler was
                // created is put back as the default.
                Thread.setDefaultUncaughtExceptionHandler(currentHandler.defaultHandler)
            }
        }
    }

    /**
     * It starts the [UjetActivity].
     */
    @JvmStatic
    @Synchronized
    fun start(
        menuKey: String?,
        customData: UjetCustomData?,
        ivrPhoneNumber: String?,
        ivrMode: Boolean,
        skipSply: Boolean
    ) {
        val context = checkInitialized()
        // Shows a toast and returns without starting if the Application is not a
        // UjetRequestListener.
        if (context !is UjetRequestListener) {
            Toast.makeText(
                context,
                R.string.ujet_error_ujet_sign_payload_listener_not_implemented_android,
                Toast.LENGTH_LONG
            ).show()
            return
        }

        ServiceLocator.createAppState(context.applicationContext).apply {
            this.ivrPhoneNumber = ivrPhoneNumber
            this.menuKey = menuKey
            ujetCustomData = customData
            // This overload writes skip_splash straight to the preferences rather than through
            // isSkipSplash.
            preferences.edit().putBoolean("skip_splash", skipSply).apply()
        }

        UjetActivity.startWithIvrMode(context, ivrMode)
    }

    @JvmStatic
    fun start(options: UjetStartOptions) {
        synchronized(UjetInternal::class.java) {
            val context = checkInitialized()
            if (context !is UjetRequestListener) {
                Toast.makeText(
                    context,
                    R.string.ujet_error_ujet_sign_payload_listener_not_implemented_android,
                    Toast.LENGTH_LONG
                ).show()
                return
            }

            ServiceLocator.createAppState(context.applicationContext).apply {
                menuKey = options.menuKey
                ivrPhoneNumber = options.ivrPhoneNumber
                ticketId = options.ticketId
                // Custom data is taken from the options in unsigned form.
                ujetCustomData = options.getUnsignedCustomData()
                isSkipSplash = options.isSkipSplash
            }

            UjetActivity.startWithIvrMode(context, options.isIvrMode)
        }
    }

    @JvmStatic
    @Synchronized
    fun startUjetActivity() {
        UjetActivity.startWithIvrMode(checkInitialized(), false)
    }

    /**
     * Sends the end communication broadcast while a communication is in progress
     */
    @JvmStatic
    fun disconnect(callback: UjetResponseCallback?) {
        val applicationContext = checkInitialized().applicationContext
        Logger.verbose("End communication request received")
        // The callback is stored even when nothing is active; the end broadcast is sent only while
        // status is not None.
        UjetUtils.pendingCallback = callback
        if (status != UjetStatus.None) {
            LocalBroadcastManager.getInstance(applicationContext)
                .sendBroadcast(Intent("co.lorbemex.broadcast.end_communication"))
        }
    }

    @JvmStatic
    fun getLastActivity(): Activity? {
        // Returns null when nothing was stored or the activity has been collected.
        return if (lastActivityReference == null) {
            null
        } else lastActivityReference!!.get()
    }

    @JvmStatic
    fun getCommunicationService(): CommunicationService? {
        return if (communicationServiceReference == null) {
            null
        } else communicationServiceReference!!.get()
    }

    @JvmStatic
    fun setCommunicationService(communicationService: CommunicationService?) {
        // Passing null drops the reference entirely.
        if (communicationService == null) {
            communicationServiceReference = null
        } else {
            communicationServiceReference = WeakReference(communicationService)
        }
    }

    @JvmStatic
    fun getCurrentUploadRepository(context: Context): UploadRepository {
        val communicationService = getCommunicationService()
        // Uses the running communication service's preferences when one is registered and still
        // alive, else creates them through ServiceLocator.
        return communicationService?.preferences
            ?: ServiceLocator.createPreferences(context)
    }

    @JvmStatic
    fun setUjetEventListener(ujetEventListener: UjetEventListener?) {
        this.ujetEventListener = ujetEventListener
    }

    @JvmStatic
    fun setUjetErrorListener(ujetErrorListener: UjetErrorListener?) {
        this.ujetErrorListener = ujetErrorListener
    }

    @Deprecated("UjetErrorCallback is deprecated")
    @Suppress("DEPRECATION")
    @JvmStatic
    fun setUjetErrorCallback(ujetErrorCallback: UjetErrorCallback?) {
        this.ujetErrorCallback = ujetErrorCallback
    }

    @JvmStatic
    fun getUjetEventListener(): UjetEventListener? {
        return ujetEventListener
    }

    @JvmStatic
    fun getUjetErrorListener(): UjetErrorListener? {
        return ujetErrorListener
    }

    @Deprecated("UjetErrorCallback is deprecated")
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getUjetErrorCallback(): UjetErrorCallback? {
        return ujetErrorCallback
    }

    @JvmStatic
    @Synchronized
    fun checkInitialized(): Application {
        // Needs both the flag and a live Application reference; a collected reference throws just
        // like an uninitialized SDK.
        if (isInitialized && ujetRequestListener != null) {
            val application = ujetRequestListener!!.appRef.get()
            if (application != null) {
                return application
            }
        }
        throw UjetException("UJET has not been initialized. Make sure to initialize UJET SDK in Application.onCreate")
    }
}
