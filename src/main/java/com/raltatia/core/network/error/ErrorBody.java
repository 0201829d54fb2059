/*
 * Models the JSON error body of a failed API response and maps its message to a Type constant.
 * getErrorBody parses a Retrofit response's error body with Gson. getErrorTypeString pulls the
 * text between '<' and '> ' out of error.message, and getErrorType snake-cases that text and looks
 * it up in Type. The is* predicates sort a Type into period, promotion, license, payment, carkit
 * or auto-investigate groups, and these groups do not overlap.
 */
package com.raltatia.core.network.error;

import android.util.Log;

import app.common.StringExtensionsKt;

import app.common2.AppConstants;

import app.crashreport.CrashReporter;

import okhttp3.ResponseBody;

import retrofit2.Response;

import timber.log.Timber;

/**
 * The ErrorBody will be deserialized from 'error' json from API response that has a non-successful response code.
 */
public class ErrorBody {

	/**
	 * getErrorType resolves constants by name, so a constant must equal the snake-cased token
	 * exactly; a token with no matching constant yields null, and renaming a constant breaks
	 * lookup for messages carrying the old name.
	 */
	public enum Type {

		PHONE_NUMBER_ASSIGN_ERROR,

		CREDIT_CARD_AUTHORIZATION_ERROR,
		CARD_DECLINED_ERROR,
		CARD_PROCESSING_ERROR,
		INVALID_CARD_ERROR,
		INVALID_CARD_NUMBER_ERROR,
		INVALID_CARD_EXPIRY_ERROR,
		INVALID_CARD_CVV_ERROR,
		INVALID_CARD_TYPE_ERROR,
		INVALID_CARD_ADDRESS_ERROR,
		PREPAID_CARD_NOT_ALLOWED_ERROR,
		BRAINTREE_NOT_FOUND_ERROR,
		BRAINTREE_TIMEOUT_ERROR,
		NO_USER_FOUND_WITH_CUSTOMER_ID_ERROR,
		EXTERNAL_PAYMENT_SYSTEM_ERROR,
		STRIPE_TIMEOUT_ERROR,
		STRIPE_AUTHENTICATION_ERROR,
		STRIPE_PREPAID_CARD_ERROR,
		STRIPE_CANNOT_REMOVE_LAST_CARD_ERROR,
		STRIPE_ERROR,
		STRIPE_INVALID_REQUEST_ERROR,
		STRIPE_A_P_I_ERROR,
		STRIPE_CARD_ERROR,
		STRIPE_INCORRECT_NUMBER_ERROR,
		STRIPE_INVALID_NUMBER_ERROR,
		STRIPE_INVALID_EXPIRY_MONTH_ERROR,
		STRIPE_INVALID_EXPIRY_YEAR_ERROR,
		STRIPE_INVALID_C_V_C_ERROR,
		STRIPE_EXPIRED_CARD_ERROR,
		STRIPE_INCORRECT_C_V_C_ERROR,
		STRIPE_INCORRECT_Z_I_P_ERROR,
		STRIPE_CARD_DECLINED_ERROR,
		STRIPE_MISSING_CARD_ERROR,
		STRIPE_PROCESSING_ERROR,
		STRIPE_RATE_LIMIT_ERROR,
		UNAVAILABLE_PERIOD_ERROR,
		INACCESSIBLE_PERIOD_ERROR,
		MINIMUM_PERIOD_ERROR,
		INVALID_PERIOD_ERROR,
		CAR_NOT_LISTED_ERROR,
		USER_NOT_ACTIVE_ERROR,
		USER_MISSING_INFO_ERROR,
		LIMITED_USER_ERROR,
		SUSPENDED_USER_ERROR,
		USER_DOES_NOT_EXIST_ERROR,
		USER_FAILED_FRAUD_CHECK_ERROR,
		FRAUD_USER_FAILED_ERROR,
		DRIVER_MISSING_DATE_OF_BIRTH_ERROR,
		DRIVER_TOO_YOUNG_ERROR,
		DRIVER_MISSING_LICENSE_INFO_ERROR,
		CAR_NOT_LISTABLE_ERROR,
		CAR_NOT_INSURABLE_ERROR,
		PREMIUM_NOT_CALCULABLE_ERROR,
		UNVERIFIED_DRIVER_LICENSE_ERROR,
		INVALID_DRIVER_LICENSE_ERROR,
		INELIGIBLE_DRIVER_RECORD_ERROR,
		DRIVER_LICENSE_NOT_FOUND_ERROR,
		DRIVER_RECORD_NOT_CALCULABLE_ERROR,
		EXTERNAL_DRIVER_SYSTEM_ERROR,
		A_D_R_DRIVER_INELIGIBLE_ERROR,
		RESERVATION_ERROR,
		REDEMPTION_ERROR,
		PROMOTION_NOT_FOUND_ERROR,
		PROMOTION_CODE_INVALID_ERROR,
		REDEMPTION_EXPRESSION_NOT_FOUND_ERROR,
		NEW_USER_PROMOTION_ERROR,
		PROMOTION_TOTAL_CAP_ERROR,
		PROMOTION_USER_CAP_ERROR,
		PROMOTION_CAMPAIGN_USER_NOT_ELIGIBLE_ERROR,
		PROMOTION_CAMPAIGN_USER_HAS_RENTED_ERROR,
		PROMOTION_CAMPAIGN_USER_ALREADY_HAS_REFERRING_USER_ERROR,
		PROMOTION_CAMPAIGN_USER_ALREADY_APPLIED_CAMPAIGN_ERROR,
		INVALID_PROMOTION_ERROR,
		COUPON_NOT_DYNAMIC_ERROR,
		CAR_HAS_NO_CARKIT_ERROR,
		CARKIT_CONFIGURATION_ERROR,
		CARKIT_CONNECTIVITY_ERROR,
		CARKIT_NOT_RESPONDING_ERROR,
		CARKIT_SERVICE_ERROR,
		CANCEL_RENTAL_ALREADY_CANCELED_ERROR,
		CANCEL_RENTAL_ALREADY_STARTED_ERROR,
		CANCEL_RENTAL_ERROR_STATUS_ERROR,
		CANCEL_RENTAL_REFUND_QUOTE_EXPIRED_ERROR,
		INSPECTION_ALREADY_EXISTS_ERROR,
		RENTER_FEEDBACK_NEEDS_COMMENT_ERROR,
		RENTER_FEEDBACK_NEEDS_NEGATIVE_REASONS_ERROR,

		/**
		 * These constants, like PHONE_NUMBER_ASSIGN_ERROR and
		 * OWNER_FEEDBACK_SCORE_UNCHANGED_ERROR, belong to no group below, so every is* predicate
		 * returns false for them.
		 */
		BAD_REQUEST_EXCEPTION,
		UNAUTHORIZED_EXCEPTION,
		FORBIDDEN_EXCEPTION,
		NOT_FOUND_EXCEPTION,
		INTERNAL_SERVER_ERROR_EXCEPTION,
		UNKNOWN_ERROR,

		OWNER_FEEDBACK_SCORE_UNCHANGED_ERROR,
	}

	static public class Error {
		/**
		 * Expected to carry the type as a '<Type> ' token, which extractErrorType reads.
		 */
		public String message;
		public int code;
	}

	public Error error;

	/**
	 * Returns the text between the first tokenOpen and the next tokenClose after it, or null. With
	 * '<' and '> ', 'Boom <CarkitServiceError> failed' gives tokenIndex 5 and tokenEndIndex 24,
	 * and substring(6, 24) is 'CarkitServiceError'. With no '<', both indices are -1 and the
	 * result is null. A '<' with no '> ' after it also gives null, including a token that ends the
	 * message with no trailing space.
	 */
	private static String extractErrorType(String message, String tokenOpen, String tokenClose) {
		String type = null;
		int tokenIndex = message.indexOf(tokenOpen);
		int tokenEndIndex = tokenIndex >= 0 ? message.indexOf(tokenClose, tokenIndex) : -1;
		if (tokenEndIndex > tokenIndex) {
			type = message.substring(tokenIndex + tokenOpen.length(), tokenEndIndex);
		}
		return type;
	}

	/**
	 * Returns null both when no token is found and when the snake-cased token matches no Type.
	 * Only the second case is logged to Timber and CrashReporter, and callers cannot tell the two
	 * apart from the result.
	 */
	public static Type getErrorType(RetrofitError error) {
		final String errorTypeString = getErrorTypeString(error);
		if (errorTypeString == null) {
			return null;
		}

		try {
			return Type.valueOf(StringExtensionsKt.toSnakeCase(errorTypeString));  // note: this may throw an IllegalArgumentException
		} catch (IllegalArgumentException e) {
			Timber.d(Log.getStackTraceString(e));
			CrashReporter.logException(e);
			return null;
		}
	}

	/**
	 * Null for a null error, an error whose isIoError is true, or one with no ErrorBody; otherwise
	 * the token taken from error.message.
	 */
	public static String getErrorTypeString(RetrofitError error) {
		if (error == null) return null;

		if (error.isIoError()) {
			return null;
		}
		ErrorBody errorBody = error.getErrorBody();
		if (errorBody == null) {
			return null;
		}

		return extractErrorType(errorBody.error.message, "<", "> ");
	}

	/**
	 * errorType must be non-null, because switching on a null enum throws NullPointerException and
	 * getErrorType returns null for missing or unknown types. Matches all four period constants.
	 */
	public static boolean isCheckoutPeriodError(Type errorType) {
		switch (errorType) {
			case UNAVAILABLE_PERIOD_ERROR :
			case INACCESSIBLE_PERIOD_ERROR :
			case MINIMUM_PERIOD_ERROR :
			case INVALID_PERIOD_ERROR :
				return true;
			default:
				return false;
		}
	}

	/**
	 * Matches every constant from RESERVATION_ERROR through COUPON_NOT_DYNAMIC_ERROR in
	 * declaration order.
	 */
	public static boolean isCheckoutPromoError(Type errorType) {
		switch (errorType) {
			case RESERVATION_ERROR :
			case REDEMPTION_ERROR :
			case PROMOTION_NOT_FOUND_ERROR :
			case PROMOTION_CODE_INVALID_ERROR :
			case REDEMPTION_EXPRESSION_NOT_FOUND_ERROR :
			case NEW_USER_PROMOTION_ERROR :
			case PROMOTION_TOTAL_CAP_ERROR :
			case PROMOTION_USER_CAP_ERROR :
			case PROMOTION_CAMPAIGN_USER_NOT_ELIGIBLE_ERROR :
			case PROMOTION_CAMPAIGN_USER_HAS_RENTED_ERROR :
			case PROMOTION_CAMPAIGN_USER_ALREADY_HAS_REFERRING_USER_ERROR :
			case PROMOTION_CAMPAIGN_USER_ALREADY_APPLIED_CAMPAIGN_ERROR :
			case INVALID_PROMOTION_ERROR :
			case COUPON_NOT_DYNAMIC_ERROR :
				return true;
			default:
				return false;
		}
	}

	/**
	 * Covers the six constants from UNVERIFIED_DRIVER_LICENSE_ERROR to
	 * EXTERNAL_DRIVER_SYSTEM_ERROR, but not DRIVER_MISSING_LICENSE_INFO_ERROR or
	 * A_D_R_DRIVER_INELIGIBLE_ERROR.
	 */
	public static boolean isCheckoutLicenseError(Type errorType) {
		switch(errorType) {
			case UNVERIFIED_DRIVER_LICENSE_ERROR :
			case INVALID_DRIVER_LICENSE_ERROR :
			case INELIGIBLE_DRIVER_RECORD_ERROR :
			case DRIVER_LICENSE_NOT_FOUND_ERROR :
			case DRIVER_RECORD_NOT_CALCULABLE_ERROR :
			case EXTERNAL_DRIVER_SYSTEM_ERROR :
				return true;
			default:
				return false;
		}
	}

	/**
	 * Matches every constant from CREDIT_CARD_AUTHORIZATION_ERROR through STRIPE_RATE_LIMIT_ERROR:
	 * the 34 card, Braintree and Stripe types.
	 */
	public static boolean isCheckoutPaymentError(Type errorType) {
		switch(errorType) {
			case CREDIT_CARD_AUTHORIZATION_ERROR :
			case CARD_DECLINED_ERROR :
			case CARD_PROCESSING_ERROR :
			case INVALID_CARD_ERROR :
			case INVALID_CARD_NUMBER_ERROR :
			case INVALID_CARD_EXPIRY_ERROR :
			case INVALID_CARD_CVV_ERROR :
			case INVALID_CARD_TYPE_ERROR :
			case INVALID_CARD_ADDRESS_ERROR :
			case PREPAID_CARD_NOT_ALLOWED_ERROR :
			case BRAINTREE_NOT_FOUND_ERROR :
			case BRAINTREE_TIMEOUT_ERROR :
			case NO_USER_FOUND_WITH_CUSTOMER_ID_ERROR :
			case EXTERNAL_PAYMENT_SYSTEM_ERROR :
			case STRIPE_TIMEOUT_ERROR :
			case STRIPE_AUTHENTICATION_ERROR :
			case STRIPE_PREPAID_CARD_ERROR :
			case STRIPE_CANNOT_REMOVE_LAST_CARD_ERROR :
			case STRIPE_ERROR :
			case STRIPE_INVALID_REQUEST_ERROR :
			case STRIPE_A_P_I_ERROR :
			case STRIPE_CARD_ERROR :
			case STRIPE_INCORRECT_NUMBER_ERROR :
			case STRIPE_INVALID_NUMBER_ERROR :
			case STRIPE_INVALID_EXPIRY_MONTH_ERROR :
			case STRIPE_INVALID_EXPIRY_YEAR_ERROR :
			case STRIPE_INVALID_C_V_C_ERROR :
			case STRIPE_EXPIRED_CARD_ERROR :
			case STRIPE_INCORRECT_C_V_C_ERROR :
			case STRIPE_INCORRECT_Z_I_P_ERROR :
			case STRIPE_CARD_DECLINED_ERROR :
			case STRIPE_MISSING_CARD_ERROR :
			case STRIPE_PROCESSING_ERROR :
			case STRIPE_RATE_LIMIT_ERROR :
				return true;
			default:
				return false;
		}
	}

	/**
	 * Matches all five carkit constants.
	 */
	public static boolean isCarkitError(Type errorType) {
		switch(errorType) {
			case CAR_HAS_NO_CARKIT_ERROR :
			case CARKIT_CONFIGURATION_ERROR :
			case CARKIT_CONNECTIVITY_ERROR :
			case CARKIT_NOT_RESPONDING_ERROR :
			case CARKIT_SERVICE_ERROR :
				return true;
			default:
				return false;
		}
	}

	/**
	 * Only these three user types count; SUSPENDED_USER_ERROR and USER_NOT_ACTIVE_ERROR return
	 * false.
	 */
	public static boolean isAutoInvestigateError(Type errorType) {
		switch(errorType) {
			case LIMITED_USER_ERROR :
			case USER_FAILED_FRAUD_CHECK_ERROR :
			case FRAUD_USER_FAILED_ERROR :
				return true;
			default:
				return false;
		}
	}

	/**
	 * Any exception, such as a missing body or malformed JSON, is caught, and the method returns
	 * null after logging. errorBodyStr lives outside the try so the catch can log the body text
	 * when reading succeeded but parsing failed. string() consumes the OkHttp body, so it cannot
	 * be read again afterwards.
	 */
	public static ErrorBody getErrorBody(Response<?> apiResponse) {
		String errorBodyStr = null;
		try {
			ResponseBody errorBody = apiResponse.errorBody();
			errorBodyStr = errorBody.string();
			return AppConstants.gson.fromJson(errorBodyStr, ErrorBody.class);
		} catch (Exception e) {
			String requestUrl = apiResponse.raw().request().url().toString();

			CrashReporter.logMessage("Url: " + requestUrl);
			if (errorBodyStr != null) {
				CrashReporter.logMessage("Error: " + errorBodyStr);
			}
			CrashReporter.logException(e);
		}
		return null;
	}

}
