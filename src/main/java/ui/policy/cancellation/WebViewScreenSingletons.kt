/*
 * Keeps two composable lambdas that are created once with the object. One shows
 * WebViewScreenContent on a fixed terms address, and the other draws the same back arrow that the
 * cancellation screen uses.
 */
package ui.policy.cancellation

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack

internal object WebViewScreenSingletons {
    val termsLinkLambda: @Composable () -> Unit = { WebViewScreenContent(url = "https://legacy.www.company.example/terms/guest-policy") }
    val backIconLambda: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, contentDescription = "Back") }
}
