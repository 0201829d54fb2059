package com.raltatia.composable.ui.dimensions

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Screen size thresholds of the Compose screens.
 */
object Dimensions {
    /** Heights up to this count as a short screen (the date range picker caps its calendar there). */
    val compactHeight: Dp = 600.dp
}
