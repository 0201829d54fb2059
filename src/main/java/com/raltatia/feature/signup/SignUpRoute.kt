/*
 * Sign-up navigation destinations, each keyed by a route string; ErrorDialog also carries the
 * dialog state.
 */
package com.raltatia.feature.signup

import app.autocomplete.GADialogState as DialogState

sealed class SignUpRoute(val route: String) {

    object Signup : SignUpRoute("signup")
    data class ErrorDialog(
        val state: DialogState
    ) : SignUpRoute("error")
}
