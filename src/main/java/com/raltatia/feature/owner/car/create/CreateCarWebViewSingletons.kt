/*
 * Keeps composable lambdas in an object so every call site reuses the same instances: an empty
 * content slot, a back-arrow icon and a close icon, each with an accessibility description.
 */
package com.raltatia.feature.owner.car.create

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object CreateCarWebViewSingletons {
    val emptyContent: @Composable () -> Unit = {}

    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = "Back"
        )
    }

    val closeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = "Close"
        )
    }
}
