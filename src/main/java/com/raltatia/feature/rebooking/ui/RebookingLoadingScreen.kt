/*
 * Shows a placeholder layout while alternatives are being searched for. It uses the same padding
 * and apology header as the loaded screen, followed by a fixed four-row lazy list of label and
 * shimmer entries from RebookingLoadingComposables.
 */
package com.raltatia.feature.rebooking.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun RebookingLoadingScreen() {
    Box(
        modifier = Modifier
            .padding(
                horizontal = 20.dp,
                vertical = 16.dp
            )
    ) {
        Column {
            RebookingApologyHeader("Searching for alternative cars")
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                // Each member is passed directly as item content, so it must be a LazyItemScope
                // composable lambda; the rows appear in exactly this order.
                item(content = RebookingLoadingComposables.recommendedLabel)
                item(content = RebookingLoadingComposables.recommendedCardShimmer)
                item(content = RebookingLoadingComposables.nearestLabel)
                item(content = RebookingLoadingComposables.nearestCardShimmer)
            }
        }
    }
}
