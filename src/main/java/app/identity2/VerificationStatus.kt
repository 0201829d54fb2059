/*
 * Maps a user record to one verification status by checking conditions in a fixed priority order.
 */
package app.identity2

import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.extensions.isPhoneVerificationRequired

enum class VerificationStatus {
    PHONE_VERIFICATION_REQUIRED,
    INTEGRITY_VERIFICATION_DOCUMENTS_REQUIRED,
    INTEGRITY_VERIFICATION_AWAITING_DECISION,
    MANUAL_VERIFICATION_REQUIRED,
    TRUSTED,
    OTHER,
    ERROR;

    companion object {
        fun fromUser(user: User): VerificationStatus {
            // A RESTRICTED status or a manual-verification reason wins over every other reason.
            return if (user.status == User.Status.RESTRICTED.description ||
                    user.status_reasons?.contains(User.StatusReason.MANUAL_VERIFICATION_REQUIRED.description) == true) {
                MANUAL_VERIFICATION_REQUIRED
            } else {
                // Null or empty reasons give TRUSTED without the phone check. Reasons that match
                // none of the listed cases, when no phone verification is needed, give OTHER.
                user.status_reasons.takeUnless { it.isNullOrEmpty() }?.run {
                    when {
                        // Awaiting decision is tested before documents required, so a user with
                        // both reasons counts as awaiting decision.
                        contains(User.StatusReason.INTEGRITY_VERIFICATION_AWAITING_DECISION.description) -> INTEGRITY_VERIFICATION_AWAITING_DECISION
                        contains(User.StatusReason.INTEGRITY_VERIFICATION_DOCUMENTS_REQUIRED.description) -> INTEGRITY_VERIFICATION_DOCUMENTS_REQUIRED
                        user.isPhoneVerificationRequired() -> PHONE_VERIFICATION_REQUIRED
                        else -> OTHER
                    }
                } ?: TRUSTED
            }
        }
    }
}
