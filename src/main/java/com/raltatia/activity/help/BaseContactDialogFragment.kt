/*
 * Builds a contact AlertDialog from the fragment's argument Bundle, with optional call and email
 * buttons and a cancel button. onCreate loads the analytics properties. onCreateDialogImpl then
 * reads title, message, phone and email from the arguments, and defaults title and message from
 * string resources. The call button is added only when a dial intent can be resolved, and the
 * email button only when an email is given and an email intent can be resolved. Subclasses change
 * the dialog by overriding the label and email hooks, or by editing the arguments before they call
 * super.
 */
package com.raltatia.activity.help

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.annotation.StringRes
import com.raltatia.activity.trips.RenterInfoCard
import com.raltatia.android.R
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.AnalyticsProperty
import com.raltatia.util.ViewUtil
import api.keys.AppConfig
import app.featureflags.LaunchDarklyManager as FeatureFlagManager
import javax.inject.Inject
import support.phone.SupportPhone
import app.repo2.TripRepo
import app.di2.SessionManager
import support.ujet.CustomerSupportManager

/**
 * Generic helper class for displaying the UI for different kinds of contact scenarios.
 */
open class BaseContactDialogFragment : HelpFragmentBase() {
    companion object

    @Inject
    lateinit var configs: AppConfig

    @Inject
    lateinit var userSession: SessionManager

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @Inject
    lateinit var phoneUseCase: SupportPhone

    @Inject
    lateinit var stringProvider: FeatureFlagManager

    @Inject
    lateinit var resourceProvider: CustomerSupportManager

    @Inject
    lateinit var tripRepo: TripRepo

    /**
     * Set in onCreate, so it must not be read before then. It is attached to the phone-click
     * analytics event.
     */
    protected lateinit var analyticProperties: HashMap<AnalyticsProperty, String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the "analyticProperties" entry is missing or is not a HashMap, the cast gives null
        // and an empty map is used instead.
        analyticProperties = (arguments?.getSerializable("analyticProperties") as? HashMap<AnalyticsProperty, String> ?: hashMapOf())
    }


    override fun onCreateDialogImpl(savedInstanceState: Bundle?): Dialog {
        // A Bundle is required; showing this fragment without arguments throws here.
        val arguments = this.arguments!!
        // The resource defaults apply only when the "title" or "msg" key is missing.
        val title = arguments.getString("title", getStringSafely(R.string.having_trouble))
        val message = arguments.getString("msg", getStringSafely(R.string.contact_getaround))
        val phone = arguments.getString("phoneNumber")
        val email = arguments.getString("email")

        val coloredTitle = ViewUtil.colorText(activity, title, R.color.accent)

        val dialogBuilder = AlertDialog.Builder(activity).setTitle(coloredTitle).setMessage(message)

        // The call button is skipped entirely when no app on the device can handle a dial intent.
        if (configs.canResolveIntent(ViewUtil.createDialIntent())) {
            dialogBuilder.setNegativeButton(getNegativeButtonLabelRes()) { _, _ ->
                val event = this.arguments!!.getSerializable("phoneClickEvent")
                // The event is recorded only when "phoneClickEvent" holds an AnalyticsEvent. The
                // properties are copied into a new mutable map.
                if(event is AnalyticsEvent) {
                    analyticsManager.recordEvent(
                        event,
                        analyticProperties.toMutableMap()
                    )
                }
                val requestId = arguments.getString("requestId")
                val isProxyCall = arguments.getBoolean("proxy", false)
                // The proxy path needs both the "proxy" flag and a non-empty requestId. Otherwise
                // the "phoneNumber" argument is dialed directly.
                if (isProxyCall && !requestId.isNullOrEmpty()) {
                    RenterInfoCard.requestPhoneProxy(activity, tripRepo, requestId, targetRequestCode == 1015)
                } else {
                    ViewUtil.dialPhone(activity, phone)
                }
            }
        }

        dialogBuilder.setNeutralButton(com.raltatia.android.R.string.cancel, null)
        // Marks the neutral button, set just above, as the cancel button.
        cancelButtonId = DialogInterface.BUTTON_NEUTRAL

        // Both checks must pass: the email string must be non-empty and an email intent for it
        // must resolve.
        if (!email.isNullOrEmpty() && configs.canResolveIntent(ViewUtil.createEmailIntent(email))) {
            dialogBuilder.setPositiveButton(R.string.email) { _, _ -> sendSupportEmail() }
        }

        return dialogBuilder.create()
    }

    @StringRes
    protected open fun getNegativeButtonLabelRes() = R.string.call_or_text

    /**
     * Default email action: sends to the "email" argument, with the subject falling back to
     * support_title when the "subject" key is missing.
     */
    protected open fun sendSupportEmail() {
        val email = arguments!!.getString("email")
        val subject = arguments!!.getString("subject", getStringSafely(R.string.support_title))

        ViewUtil.sendEmail(this, email, subject)
    }
}
