/*
 * Holds two composable lambdas, one drawing nothing and one drawing a close icon, kept as vals so
 * every caller shares the same instance.
 */
package com.raltatia.feature.owner.car.create.vendor.volkswagen.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object VolkswagenAuthWebViewComposables {
    internal val emptyContentLambda: @Composable () -> Unit = {}

    internal val closeIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = "Close"
        )
    }
}
