package app.debug

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import timber.log.Timber

private class CompositionCount(var value: Int)

/** Logs, under [tag], how many times the calling composable has been composed so far. */
@Composable
fun LogCompositions(tag: String) {
    val count = remember { CompositionCount(0) }
    SideEffect { count.value++ }
    Timber.tag(tag).d("Compositions: ${count.value}")
}
