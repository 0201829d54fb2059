/*
 * Supplies loading-state pieces as LazyItemScope extension lambdas, so they can be passed as lazy
 * list items, plus a lambda that renders RebookingLoadingScreen.
 */
package com.raltatia.feature.rebooking.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.autocomplete.bodyLargeEmphasized
import app.carcard.CarCardShimmer
import app.carcard.shimmerPlaceholder

internal object RebookingLoadingComposables {

    /**
     * Each label pairs fixed text with shimmerPlaceholder. Both card lambdas reuse CarCardShimmer,
     * so the recommended and nearest sections differ only in their label text.
     */
    val recommendedLabel: @Composable LazyItemScope.() -> Unit = {
        bodyLargeEmphasized(
            text = "Recommended",
            modifier = Modifier.shimmerPlaceholder()
        )
    }
    val recommendedCardShimmer: @Composable LazyItemScope.() -> Unit = {
        CarCardShimmer()
    }
    val nearestLabel: @Composable LazyItemScope.() -> Unit = {
        bodyLargeEmphasized(
            text = "Nearest",
            modifier = Modifier.shimmerPlaceholder()
        )
    }
    val nearestCardShimmer: @Composable LazyItemScope.() -> Unit = {
        CarCardShimmer()
    }
    val loadingScreen = @Composable {
        RebookingLoadingScreen()
    }
}
