/*
 * Turns a phone number lookup into the number argument for requestAuthToken, which runs on both
 * success and error, and receives null on error.
 */
package co.lorbemex.android

import co.lorbemex.android.clean.entity.enduser.EndUser

class PhoneNumberCallback(val callback: Authenticator,
                          val requestCode: Int,
                          val text: String?,
                          val endUser: EndUser
) : UseCase.TaskListener<Any?> {

    override fun onError() {
        callback.requestAuthToken(requestCode, text, endUser, null)
    }

    override fun onSuccess(resultValue: Any?) {
        // The cast throws if the result is not a PhoneNumberResult.
        val previous = resultValue as PhoneNumberAction.PhoneNumberResult

        val deviceNumber = previous.phoneNumber
        val countryCode = deviceNumber?.countryCode
        val phoneNumber = deviceNumber?.phoneNumber

        // A non-empty country code and number give "+code number", so "1" and "5550100" become "+1
        // 5550100". A number without a country code is passed as is, and anything else becomes an
        // empty string.
        val number = when {
            (countryCode != null && phoneNumber != null && countryCode.length > 0 && phoneNumber.length > 0)
            -> {
                val e164Formatted = "+%s %s"
                String.format(e164Formatted, previous.phoneNumber?.countryCode,
                        previous.phoneNumber?.phoneNumber)
            }
            (phoneNumber != null && phoneNumber.length > 0)
            -> previous.phoneNumber?.phoneNumber
            else -> ""
        }

        callback.requestAuthToken(requestCode, text, endUser, number)
    }
}
