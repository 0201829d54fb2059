package util

import android.telephony.PhoneNumberUtils
import java.util.Locale

/**
 * Formats a user's phone number for display and analytics, in the device country's format.
 */
object PhoneFormatter {
    /** Text that isn't a phone number comes back unchanged. */
    fun format(phone: String): String =
        PhoneNumberUtils.formatNumber(phone, Locale.getDefault().country) ?: phone
}
