/*
 * Wraps two error sources behind one set of fields and boolean checks, so callers can branch on
 * error kinds without knowing where an error came from. TripRentalError forwards each check to
 * methods on its CheckoutException. BundleRentalError parses an ErrorBody type from a
 * RetrofitError once, then tests that type with ErrorBody helpers.
 */
package com.raltatia.activity.search

import com.raltatia.core.network.error.ErrorBody
import com.raltatia.core.network.error.RetrofitError

sealed class RentalError(
    val cause: Throwable?,
    val code: String?,
    val type: String?,
    val message: String?
) {
    abstract val isHandlingKnownErrorTypes: Boolean
    abstract val isCheckoutLicenseError: Boolean
    abstract val isAutoInvestigateError: Boolean
    abstract val isIneligibleToRent: Boolean
    abstract val isCheckoutPaymentError: Boolean
    abstract val isCheckoutPromoError: Boolean
    abstract val isCheckoutPeriodError: Boolean
    abstract val isCarkitError: Boolean

    /**
     * Both code and type are filled from error.error, so the two fields always hold the same
     * string for this variant.
     */
    data class TripRentalError(val error: CheckoutException) :
        RentalError(error, error.error, error.error, error.message) {

        override val isAutoInvestigateError: Boolean
            get() = error.isAutoInvestigateError()

        override val isCarkitError: Boolean
            get() = error.isCarkitError()

        override val isCheckoutLicenseError: Boolean
            get() = error.isCheckoutLicenseError()

        override val isCheckoutPaymentError: Boolean
            get() = error.isCheckoutPaymentError()

        override val isCheckoutPeriodError: Boolean
            get() = error.isCheckoutPeriodError()

        override val isCheckoutPromoError: Boolean
            get() = error.isCheckoutPromoError()

        /**
         * Counts as a known error only when the exception carries a non-null error string.
         */
        override val isHandlingKnownErrorTypes: Boolean
            get() = error.error != null

        /**
         * This variant never reports driver ineligibility; only BundleRentalError can.
         */
        override val isIneligibleToRent: Boolean
            get() = false
    }

    /**
     * The code is the response body's error code turned into a string, or null when the body or
     * its error is absent.
     */
    data class BundleRentalError(val error: RetrofitError) :
        RentalError(
                error,
                error.getErrorBody()?.error?.code?.toString(),
                ErrorBody.getErrorTypeString(error),
                error.getErrorBody()?.error?.message
            ) {
        /**
         * Parsed once at construction, so every flag getter below checks the same stored type.
         */
        private val errorType: ErrorBody.Type? = ErrorBody.getErrorType(error)

        override val isAutoInvestigateError: Boolean
            get() = ErrorBody.isAutoInvestigateError(errorType)

        override val isCarkitError: Boolean
            get() = ErrorBody.isCarkitError(errorType)

        override val isCheckoutLicenseError: Boolean
            get() = ErrorBody.isCheckoutLicenseError(errorType)

        override val isCheckoutPaymentError: Boolean
            get() = ErrorBody.isCheckoutPaymentError(errorType)

        override val isCheckoutPeriodError: Boolean
            get() = ErrorBody.isCheckoutPeriodError(errorType)

        override val isCheckoutPromoError: Boolean
            get() = ErrorBody.isCheckoutPromoError(errorType)

        /**
         * A null parsed type, from a missing or unmatched body, makes this false.
         */
        override val isHandlingKnownErrorTypes: Boolean
            get() = errorType != null

        override val isIneligibleToRent: Boolean
            get() = errorType == ErrorBody.Type.A_D_R_DRIVER_INELIGIBLE_ERROR
    }
}
