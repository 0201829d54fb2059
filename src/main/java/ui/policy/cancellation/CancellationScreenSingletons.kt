/*
 * Holds prebuilt composable lambdas for the cancellation screen's slots and previews. Each is
 * created once with the object and then reused as the same instance. contentLambda ignores its
 * PaddingValues and draws CancellationPolicyContent, and itemLambda reproduces the fourth policy
 * row.
 */
package ui.policy.cancellation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.ui.res.stringResource
import app.carcard.DrawableIds
import app.carcard.IconResources

internal object CancellationScreenSingletons {
    val contentLambda: @Composable (PaddingValues) -> Unit = { CancellationPolicyContent() }
    val titleLambda: @Composable () -> Unit = { Text(stringResource(IconResources.cancellationTitle)) }
    val backIconLambda: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, contentDescription = "Back") }
    val itemLambda: @Composable () -> Unit = { CancellationPolicyItem(iconRes = DrawableIds.firstItemIcon, title = stringResource(IconResources.fourthItemTitle), subtitle = stringResource(IconResources.fourthItemSubtitle)) }
    /**
     * Unlike contentLambda, this takes no PaddingValues, so it can be invoked without any Scaffold
     * padding.
     */
    val contentPreviewLambda: @Composable () -> Unit = { CancellationPolicyContent() }
}
