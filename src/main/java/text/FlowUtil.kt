/*
 * Collects a Flow within composition, restarting when the flow instance changes and cancelling on
 * leaving composition.
 */
package text

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.flow.Flow

@Composable
fun <T> Flow<T>.collectOnLaunch(block: (T) -> Unit) {
    LaunchedEffect(key1 = this) {
        collect {
            block(it)
        }
    }
}
