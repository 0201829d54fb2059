@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package app.checkout.screens

import androidx.compose.material3.SheetState

internal class ShowBookingTimesCoroutine(private val sheetState: SheetState) {
    /**
     * Suspends until hiding finishes; callable only from a coroutine or suspend function.
     */
    suspend fun run() = sheetState.hide()
}
