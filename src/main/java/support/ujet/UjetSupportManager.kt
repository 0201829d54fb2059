/*
 * Opens customer support through the Ujet SDK and answers the SDK's requests for a push token and
 * a payload signature. Construction initializes the SDK only when the Application itself
 * implements UjetRequestListener, and records success in initialized. openSupport then routes.
 * Without initialization or contact rules it takes the simpler startUjetSupport path, which may
 * dial a phone number instead. Otherwise SupportContextResolver supplies the menu key and custom
 * data. Signing calls the Vendors service on an IO thread and answers the callback on the main
 * thread.
 */
package support.ujet

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Build
import api.ApiServices
import app.crashreport.CrashReporter
import app.network2.UserSession
import co.lorbemex.android.Ujet
import co.lorbemex.android.UjetCustomData
import co.lorbemex.android.UjetOption
import co.lorbemex.android.UjetPayloadType
import co.lorbemex.android.UjetRequestListener
import co.lorbemex.android.UjetTokenCallback
import com.raltatia.api_getaround.api.Vendors
import com.raltatia.api_getaround.model.UjetSigningRequestBody
import com.raltatia.util.Clock
import com.google.firebase.iid.FirebaseInstanceId
import contact.rules.ContactRulesProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import logging.AppLogger
import support.phone.SupportPhone

class UjetSupportManager (
    private val application: Application,
    retrofitProvider: ApiServices,
    private val phoneUseCase: SupportPhone,
    private val clock: Clock,
    private val userProvider: UserSession,
    private val contactGetAroundRules: ContactRulesProvider
) : CustomerSupportManager, UjetRequestListener {

    companion object {
        const val LIMIT = 8
    }

    private val vendorsService = retrofitProvider.swaggerService.create(Vendors::class.java)

    /**
     * API 24 and above read the first entry of the locale list; older versions read the single
     * configuration locale. The language code becomes the SDK default.
     */
    private val language = if (Build.VERSION.SDK_INT >= 24) {
        application.resources.configuration.locales[0].language
    } else {
        application.resources.configuration.locale.language
    }

    private var initialized = false

    init {
        try {
            // If the Application does not implement the listener, only a message is logged and
            // initialized stays false, so later calls take fallback paths.
            if(!initialized && application is UjetRequestListener) {
                val ujetOptions = UjetOption.Builder()
                    .setDefaultLanguage(language)
                    .setFallbackPhoneNumber("+1 (555) 010-0100")
                    .build()

                Ujet.init(application, ujetOptions)
                // Every SDK error code is forwarded to the crash reporter.
                Ujet.setUjetErrorListener(::logUjetError)
                initialized = true
            }else {
                CrashReporter.logMessage("Ujet could not initialized because the application does not implement UjetRequestListener")
            }
        } catch (e: Exception) {
            CrashReporter.logMessage("Ujet could not be initialized due to an exception during initialization")
            CrashReporter.logException(e)
        }
    }

    private fun logUjetError(errorCode: Int): Boolean {
        CrashReporter.logMessage("Ujet Error Code: $errorCode")
        return false
    }

    private fun dialPhone(phoneNumber: String) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")).apply {
            // NEW_TASK is needed because the activity is started from the Application context, not
            // from an Activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        application.startActivity(intent)
    }

    private fun startUjetSupport(supportInfo: SupportInfo) {
        try {
            // A present trip decides alone; the rental check runs only when latestTrip is null.
            val isStartingSoonTrip = supportInfo.latestTrip?.let {
                SupportContextResolver.isTripStartingSoon(it)
            } ?: SupportContextResolver.isRentalStartingSoon(supportInfo.latestRental)

            // Owners always get the phone dialer, even when the SDK is ready.
            if (supportInfo.isOwner) {
                CrashReporter.logMessage("Calling owner hotline - +1 (555) 010-0199")
                dialPhone("+1 (555) 010-0199")
            } else if (!initialized){
                CrashReporter.logMessage("Ujet call could not be made because Ujet is not initialized")
                dialPhone(phoneUseCase.phoneNumber())
            } else if (isStartingSoonTrip) {
                CrashReporter.logMessage("Starting Ujet with menuKey=active_trip")
                Ujet.startWithMenuKey("active_trip")
            } else {
                CrashReporter.logMessage("Starting Ujet with menuKey=default")
                Ujet.startWithMenuKey("default")
            }
        } catch (ex: Exception) {
            CrashReporter.logException(ex)
        }
    }

    /**
     * A null custom data object starts the plain menu key; openSupport always passes a non-null
     * object.
     */
    private fun startUjetMenu(menuKey: String, customDataObject: UjetCustomData?) {
        when (customDataObject) {
            null -> Ujet.startWithMenuKey(menuKey)
            else -> Ujet.startWithMenuKeyAndCustomData(menuKey, customDataObject)
        }
    }

    /**
     * Without contact rules or an initialized SDK this falls back to the simpler startUjetSupport
     * routing. With rules, the menu key and custom data come from SupportContextResolver.
     */
    override fun openSupport(supportInfo: SupportInfo) {
        if(!initialized || !contactGetAroundRules.isContactRulesAvailable()) {
            startUjetSupport(supportInfo)
            return
        }
        val menuKey = SupportContextResolver.resolveMenuKey(userProvider.user, contactGetAroundRules, supportInfo)
        val customData = SupportContextResolver.buildCustomData(supportInfo)

        startUjetMenu(menuKey, customData)
    }

    override fun onRequestPushToken(): String? {
        val token = FirebaseInstanceId.getInstance().token
        // Only whether a token exists is logged, never its value.
        AppLogger.log("FCM TOKEN = ${if (token == null) "null" else "<redacted>"}")
        return token
    }

    @SuppressLint("CheckResult")
    override fun onSignPayloadRequest(payload: Map<String, Any>, payloadType: UjetPayloadType, tokenCallback: UjetTokenCallback) {
        // The returned disposable is not kept, which is why the CheckResult lint warning is
        // suppressed.
        vendorsService.signUjetToken(UjetSigningRequestBody(payload))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeBy(onError = {
                CrashReporter.logException(it)
                tokenCallback.onError()
            }) {
                tokenCallback.onToken(it.token)
            }
    }
}
