/*
 * Hides a material3 sheet from a coroutine; run suspends until hide returns.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package app.checkout.screens

import androidx.compose.material3.SheetState

internal class NavigationIconCoroutine(private val sheetState: SheetState) {
    suspend fun run() = sheetState.hide()
}
