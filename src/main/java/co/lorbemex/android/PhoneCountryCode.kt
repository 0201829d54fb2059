/*
 * Country dialing entry whose dialCode prefixes the country code with a plus, so "44" becomes
 * "+44".
 */
package co.lorbemex.android

class PhoneCountryCode (countryCode: String, regionCode: String, name: String) {

    val regionCode: String = regionCode

    val displayName: String = name

    val dialCode: String = "+$countryCode"

    var label: String? = null
}
