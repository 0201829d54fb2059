/*
 * Creates a SignUpFieldState on first composition and keeps it across recreation through
 * SignUpFieldState.Saver. Later changes to the arguments are ignored, and fields not passed here
 * start empty.
 */
@file:JvmName("SignUpFieldStateKt")

package com.raltatia.feature.signup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable

/**
 * Remember the field values for the signup page.
 */
@Composable
fun rememberSignUpFieldState(
    firstName: String? = null, lastName: String? = null,
    email: String? = null, userType: Int = 0
): SignUpFieldState =
    rememberSaveable(saver = SignUpFieldState.Saver) {
        SignUpFieldState(
            firstName, lastName,
            email, userType
        )
    }
