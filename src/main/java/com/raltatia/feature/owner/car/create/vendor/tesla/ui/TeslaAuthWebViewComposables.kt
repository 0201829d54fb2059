/*
 * Supplies ready-made composable lambdas for the Tesla auth web view: an empty placeholder, close
 * and back icons, and an error screen built from TeslaAuthWebViewScreen.
 */
package com.raltatia.feature.owner.car.create.vendor.tesla.ui

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable

internal object TeslaAuthWebViewComposables {
    /**
     * Emits no UI, so any slot given this lambda stays empty.
     */
    val placeholderContent: (@Composable () -> Unit) = {}
    val closeIconContent: (@Composable () -> Unit) = {
        Icon(imageVector = Icons.Filled.Close, contentDescription = "Close")
    }

    val backIconContent: (@Composable () -> Unit) = {
        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = "Back")
    }

    /**
     * Renders the screen in the AuthWebView state with a retry error and back navigation enabled;
     * every callback passed here does nothing.
     */
    val errorScreenContent: (@Composable () -> Unit) = {
        TeslaAuthWebViewScreen(
            state = TeslaAuthWebViewState.AuthWebView(""),
            errorType = TeslaAuthWebViewViewModel.ErrorType.RETRY_ERROR,
            webViewCanGoBack = true,
            onClose = {},
            onWebViewInstantiated = {},
            onDispose = {},
            onDestroy = {},
        )
    }
}
