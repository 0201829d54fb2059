/*
 * Turns identity and phone-verification UI actions into analytics events and hands each one to
 * AnalyticsManager.track as a Trackable.Default with an event name and a property map. Button
 * clicks go out as "Button Clicked" with context, name and the current user id from UserSession;
 * screens, OTP steps and dialogs all go out as "Loaded a Screen" with only a name. Identity
 * details are sent as "Identity Info Entered" in a Segment Properties map built from
 * IdentityAnalyticsData. The class keeps no state of its own, so its methods can be called in any
 * order.
 */
package app.identity.analytics

import app.network2.UserSession
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.Trackable
import com.raltatia.feature.identity.boku.otp.viewmodel.BokuOtpPhoneNumberViewModel
import com.raltatia.feature.identity.ui.model.IdentityVerificationStatus
import com.segment.analytics.Properties
import com.segment.analytics.ValueMap
import javax.inject.Inject

class IdentityAnalyticsTracker @Inject constructor(
    private val analyticsManager: AnalyticsManager,
    private val userProvider: UserSession,
) {

    /**
     * Each constant pairs the value sent as the "context" property with the one sent as "name".
     */
    enum class ButtonType(val context: String, val label: String) {
        TAKE_PHOTO(
            "identity.document_verification_required",
            "take_photo"
        ),
        BOOK_TRIP("identity.verified", "book_trip"),
        SEND_TEXT_MESSAGE(
            "phone_verification_entry",
            "send_text_message"
        ),
        CODE_SUBMIT(
            "phone_verification_code",
            "submit"
        ),
        RESEND_CODE(
            "phone_verification_code",
            "resend_verification_code"
        )
    }

    /**
     * Labels are reported through trackDialogLoaded as screen names, so dialogs share the "Loaded
     * a Screen" event with full screens.
     */
    enum class DialogType(val label: String) {
        PHONE_VERIFICATION_CODE_SUCCESS(
            "phone_verification_success_dialog"
        ),
        PHONE_VERIFICATION_CODE_INVALID(
            "phone_verification_invalid_code"
        ),
        PHONE_VERIFICATION_REQUIRED("phone_verification_required_dialog")
    }

    // Screen name reported when a verification status screen is shown
    private fun IdentityVerificationStatus.screenName(): String = when (this) {
        IdentityVerificationStatus.DOCUMENT_VERIFICATION_REQUIRED -> "identity_document_verification_required"
        IdentityVerificationStatus.IDENTITY_VERIFIED -> "identity_verified"
        IdentityVerificationStatus.MANUAL_VERIFICATION_REQUIRED -> "identity_manual_verification_required"
    }

    fun trackStateButtonClick(state: IdentityVerificationStatus) {
        // Only two statuses have a button; MANUAL_VERIFICATION_REQUIRED falls to null and no event
        // is sent. For IDENTITY_VERIFIED the event carries context identity.verified and name
        // book_trip.
        val buttonType: ButtonType? = when (state) {
            IdentityVerificationStatus.DOCUMENT_VERIFICATION_REQUIRED -> ButtonType.TAKE_PHOTO
            IdentityVerificationStatus.IDENTITY_VERIFIED -> ButtonType.BOOK_TRIP
            else -> null
        }

        buttonType?.let {
            val data = mapOf(
                "context" to it.context,
                "name" to it.label,
                "user_id" to userProvider.userId
            )

            analyticsManager.track(
                Trackable.Default(
                    "Button Clicked",
                    data as Map<String, Any>
                )
            )
        }
    }

    fun trackButtonClick(buttonType: ButtonType) {
        val data = mapOf(
            "context" to buttonType.context,
            "name" to buttonType.label,
            "user_id" to userProvider.userId
        )

        analyticsManager.track(
            Trackable.Default(
                "Button Clicked",
                data as Map<String, Any>
            )
        )
    }

    fun trackPhoneScreenLoaded(fragmentType: BokuOtpPhoneNumberViewModel.Step) {
        // The when has no else branch, so every Step value must have a screen name here for this
        // to compile.
        val screenName: String = when (fragmentType) {
            BokuOtpPhoneNumberViewModel.Step.PASSCODE ->
                "phone_verification_code_entry"
            BokuOtpPhoneNumberViewModel.Step.PHONE_NUMBER ->
                "phone_verification_number_entry"
        }

        analyticsManager.track(
            Trackable.Default(
                "Loaded a Screen",
                mapOf("name" to screenName)
            )
        )
    }

    fun trackScreenLoaded(state: IdentityVerificationStatus) {
        analyticsManager.track(
            Trackable.Default(
                "Loaded a Screen",
                mapOf("name" to state.screenName())
            )
        )
    }

    fun trackDialogLoaded(dialogType: DialogType) {
        analyticsManager.track(
            Trackable.Default(
                "Loaded a Screen",
                mapOf("name" to dialogType.label)
            )
        )
    }

    fun trackIdentityInfoEntered(data: IdentityAnalyticsData) {
        val map: ValueMap = Properties()
        map["user_id"] = data.user_id
        // When linked_flow is null, toString() sends the text "null" rather than leaving the key
        // out, unlike user_id and identity_id, which are put as they are.
        map["linked_flow"] = data.linked_flow.toString()
        map["identity_id"] = data.identity_id
        // Sends the enum's string, e.g. DRIVERLICENSE goes out as "DRIVER-LICENSE".
        map["identity_type"] = data.identity_type.type
        map["scanned"] = data.scanned

        analyticsManager.track(
            Trackable.Default(
                "Identity Info Entered",
                map
            )
        )
    }

    companion object
}
