package app.identity

/**
 * Whether the error code is one of the fraud check failures.
 */
fun isFraudFailure(error: String?): Boolean =
    when (error) {
        "FRAUD_USER_FAILED_ERROR",
        "LIMITED_USER_ERROR",
        "USER_FAILED_FRAUD_CHECK_ERROR" -> true
        else -> false
    }
