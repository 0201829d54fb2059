package com.raltatia.feature.signup

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The name and email the sign-up screen starts with, taken from the signed-in account.
 */
@Parcelize
data class SignUpInput(
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String? = null,
) : Parcelable
