/*
 * Carries a user id and phone number between screens as a Parcelable, stored in a Bundle under the
 * class name.
 */
package com.raltatia.feature.identity.boku.otp

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import kotlinx.parcelize.Parcelize

@Parcelize
data class BokuOtpArgs(
    val userId: String,
    val phoneNumber: String
) : Parcelable {

    fun toBundle(): Bundle {
        return bundleOf(TAG to this)
    }

    companion object ArgsReader {
        private val TAG = BokuOtpArgs::class.java.name

        /**
         * Returns null when the Bundle is null or holds nothing under TAG.
         */
        fun Bundle?.asBokuOtpArgs() = this?.getParcelable<BokuOtpArgs>(TAG)
    }
}
