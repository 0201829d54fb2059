/*
 * Holds state for the create-car screen: the latest navigation event, a one-time close signal and
 * the last Volkswagen auth result string. Events and auth results are StateFlows, so collectors
 * see only the newest value. Close requests go through a conflated channel. Closing also starts a
 * user reload on a scope that is not tied to the view model.
 */
package com.raltatia.feature.owner.car.create

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.di2.SessionManager
import app.network2.UserSession
import app.owner.analytics.NavigationAction
import checkout.usecase.GetUserUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class CreateCarViewModel @Inject constructor(
    private val getUserUseCase: GetUserUseCase,
    private val getaroundConnector: SessionManager,
    private val userProvider: UserSession
) : ViewModel() {

    private val mutableEvents = MutableStateFlow<NavigationEvent?>(null)
    val events: StateFlow<NavigationEvent?> = mutableEvents.asStateFlow()

    enum class CloseAction { FINISH }

    /**
     * Because the channel is conflated, repeated close clicks before collection collapse into one
     * pending FINISH, and send never suspends.
     */
    private val closeChannel = Channel<CloseAction>(capacity = Channel.CONFLATED)
    val closeFlow = closeChannel.receiveAsFlow()

    private val mutableAuthResult = MutableStateFlow<String?>(null)
    var authResult: StateFlow<String?> = mutableAuthResult.asStateFlow()
        private set

    fun onCloseClick() = viewModelScope.launch {
        closeChannel.send(CloseAction.FINISH)

        // Refresh the user outside the view model scope, which ends when the screen closes
        CoroutineScope(Dispatchers.Main).launch {
            val id = userProvider.userId
            // If there is no signed-in user id, nothing is reloaded.
            if (id != null) {
                getaroundConnector.loadUserForServices(id, null)
                getUserUseCase.detailedMe()
            }
        }
    }

    fun postEvent(event: NavigationAction) = viewModelScope.launch {
        mutableEvents.emit(
            NavigationEvent(
                now = DateTime.now(),
                action = event
            )
        )
    }

    fun postVolksWagenAuthResult(result: String) = viewModelScope.launch {
        // A StateFlow ignores a value equal to its current one, so posting the same result string
        // twice notifies collectors only once.
        mutableAuthResult.emit(result)
    }
}
