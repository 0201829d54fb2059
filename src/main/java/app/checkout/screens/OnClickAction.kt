/*
 * Starts hiding a material3 sheet, then passes the held state to onSelected.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package app.checkout.screens

import androidx.compose.material3.SheetState
import checkout.IxneVoState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OnClickAction(private val scope: CoroutineScope, private val mergeState: IxneVoState?, private val sheetState: SheetState, private val onSelected: (IxneVoState) -> Unit) : () -> Unit {
    override fun invoke() {
        // launch returns at once, so onSelected runs while the sheet is still hiding.
        scope.launch { sheetState.hide() }
        // If mergeState is null, the sheet still hides but onSelected is skipped.
        mergeState?.let { onSelected(it) }
    }
}
