/*
 * Relays dialog button tags to the activity. onButtonClick sends the tag on a rendezvous channel
 * from viewModelScope, suspending until it is received. tagFlow hands each tag to a single
 * collector.
 */
package dialogs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class AlertDialogViewModel : ViewModel() {
    private val tagChannel = Channel<String>()
    val tagFlow: Flow<String> = tagChannel.receiveAsFlow()
    fun onButtonClick(tag: String): Job = viewModelScope.launch { tagChannel.send(tag) }
}
