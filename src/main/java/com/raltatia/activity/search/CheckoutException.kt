/*
 * Carries a server error code and error id alongside the usual message and cause, and sorts the
 * code into checkout failure categories. Each check compares error against a fixed set of exact,
 * case-sensitive strings. The sets share no code, so any error matches at most one check, and a
 * null error matches none.
 */
package com.raltatia.activity.search

/**
 * message and cause override Throwable's properties and are also handed to RuntimeException.
 */
class CheckoutException(
    val error: String? = null,
    val errorId: String? = null,
    override val message: String? = null,
    override val cause: Throwable? = null,
) : RuntimeException(message, cause) {

    /**
     * True only for the fraud check failure code.
     */
    fun isAutoInvestigateError(): Boolean {
        return error == "USER_FAILED_FRAUD_CHECK_ERROR"
    }

    /**
     * Returns false for every error, whatever its code.
     */
    fun isCarkitError(): Boolean {
        return false
    }

    /**
     * Covers both a missing license and the license verification service being unavailable.
     */
    fun isCheckoutLicenseError(): Boolean {
        return error == "USER_MISSING_LICENSE_INFO_ERROR" || error == "MVR_LICENSE_VERIFICATION_SERVICE_UNAVAILABLE_ERROR"
    }

    /**
     * Matches seventeen card and payment codes, including removing the user's last card and a trip
     * with no card provided.
     */
    fun isCheckoutPaymentError(): Boolean {
        return error == "CARD_MISSING_ERROR" ||
                error == "CARD_INCORRECT_CVC_ERROR" ||
                error == "CARD_INVALID_EXPIRY_YEAR_ERROR" ||
                error == "CARD_PREPAID_NOT_ALLOWED_ERROR" ||
                error == "CARD_TOKENIZED_MISSING_DATA_ERROR" ||
                error == "CARD_INVALID_EXPIRY_MONTH_ERROR" ||
                error == "CARD_PAYMENT_PROCESSOR_ERROR" ||
                error == "CARD_INVALID_CVC_ERROR" ||
                error == "CARD_DECLINED_ERROR" ||
                error == "USER_LAST_CARD_CANNOT_BE_REMOVED_ERROR" ||
                error == "CARD_INVALID_NUMBER_ERROR" ||
                error == "USER_CARD_NOT_FOUND_ERROR" ||
                error == "CARD_EXPIRED_ERROR" ||
                error == "TRIP_CREDIT_CARD_NOT_PROVIDED_ERROR" ||
                error == "CARD_INCORRECT_ZIP_ERROR" ||
                error == "CARD_UNKNOWN_NOT_ALLOWED_ERROR" ||
                error == "CARD_INCORRECT_NUMBER_ERROR"
    }

    /**
     * Trip timing codes: an extension that is too short or unavailable, an invalid quote time, and
     * a car that is no longer available.
     */
    fun isCheckoutPeriodError(): Boolean {
        return error == "TRIP_EXTENSION_TOO_SHORT_ERROR" ||
                error == "TRIP_EXTENSION_NOT_AVAILABLE_ERROR" ||
                error == "QUOTE_INVALID_TIME_ERROR" ||
                error == "CAR_NO_LONGER_AVAILABLE_ERROR"
    }

    /**
     * Promotion codes; PROMOTION_ALREADY_USED has no _ERROR suffix, so it matches only in exactly
     * that form.
     */
    fun isCheckoutPromoError(): Boolean {
        return error == "PROMOTION_FOR_FIRST_TIME_RENTERS_ERROR" ||
                error == "PROMOTION_NOT_FOUND_ERROR" ||
                error == "PROMOTION_VALIDATION_ERROR" ||
                error == "PROMOTION_EXPIRED_ERROR" ||
                error == "PROMOTION_NO_MORE_USES_ERROR" ||
                error == "PROMOTION_ALREADY_USED" ||
                error == "PROMOTION_INVALID_ERROR" ||
                error == "PROMOTION_NOT_DYNAMIC_ERROR" ||
                error == "PROMOTION_NO_MORE_USES_FOR_USER_ERROR" ||
                error == "PROMOTION_TRIP_INVALID_ERROR"
    }
}
