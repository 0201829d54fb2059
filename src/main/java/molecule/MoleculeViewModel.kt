/*
 * Runs a composable presenter inside a ViewModel: events passed to take are buffered in a shared
 * flow and fed to the subclass's model, and each recomposition result is published as a StateFlow.
 */
package molecule

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cash.molecule.RecompositionMode
import app.cash.molecule.launchMolecule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow

abstract class MoleculeViewModel<Event : Any, out Model : Any> : ViewModel() {
  /**
   * AndroidUiDispatcher.Main supplies the frame clock that ContextClock mode reads, while the Job
   * from viewModelScope ends composition when the ViewModel is cleared.
   */
  private val scope = CoroutineScope(viewModelScope.coroutineContext + AndroidUiDispatcher.Main)

  /**
   * Replay of 20 keeps events sent before composition collects; tryEmit fails only when a
   * collector has 20 undelivered events.
   */
  private val events = MutableSharedFlow<Event>(replay = 20, extraBufferCapacity = 0)

  /**
   * Composition starts on first read; with NONE, that first read must not race across threads.
   */
  val models: StateFlow<Model> by lazy(LazyThreadSafetyMode.NONE) {
    scope.launchMolecule(RecompositionMode.ContextClock) {
      model(events)
    }
  }

  fun take(event: Event) {
    println("MoleculeViewModel.take($event)")
    val result = events.tryEmit(event)
    check(result) {
      "Event buffer overflow: $event"
    }
  }

  @Composable protected abstract fun model(events: Flow<Event>): Model
}
