/*
 * Keeps one prebuilt composable lambda in a singleton, so every caller reuses the same back-arrow
 * content instead of creating a new lambda.
 */
package app.inspection.ui

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

internal object ComposableSingletons {
    // Shared, untracked composable lambda that draws the back-arrow icon
    val backIconLambda = composableLambdaInstance(
        key = -1912923397,
        tracked = false,
        block = @Composable {
            // The "Back" description gives accessibility services a spoken label for the icon.
            Icon(Icons.Filled.ArrowBack, contentDescription = "Back")
        }
    )
}
