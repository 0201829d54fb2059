/*
 * Turns the suspending hide of a material3 sheet into a plain callback.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package app.checkout.screens

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CloseSheetAction(private val scope: CoroutineScope, private val sheetState: SheetState) : () -> Unit {
    /**
     * let drops the launched Job, so invoke returns Unit without waiting.
     */
    override fun invoke() = scope.launch { sheetState.hide() }.let { }
}
