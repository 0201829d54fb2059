/*
 * Enumerates payment card brands, with UNKNOWN listed as one constant among the named brands.
 */
package com.raltatia.api_getaround.model

enum class PaymentCardBrandValue {
    MASTERCARD,
    UNKNOWN,
    DISCOVER,
    AMERICAN_EXPRESS,
    DINERS_CLUB,
    VISA,
    JCB,
    UNIONPAY;
}
