/*
 * Holds the currently requested dialog as a StateFlow that starts at null, meaning no dialog;
 * setState publishes each new GADialogState from a coroutine in the view model's scope.
 */
package app.autocomplete

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class GADialogViewModel() : ViewModel() {
    private val _state = MutableStateFlow<GADialogState?>(null)
    val state: StateFlow<GADialogState?> = _state.asStateFlow()

    fun setState(dialogState: GADialogState) =
        viewModelScope.launch {
            _state.emit(dialogState)
        }
}
