/*
 * Tracks one merge request from its stored response. init stores the response and starts a
 * collector over the use case's merge status flow. resendEmail asks the use case to send the
 * verification email again. Outcomes reach the screen as dialog states through uiState and as
 * back-navigation through navigation, and dismissing the success dialog also sends BACK. Only one
 * status collector is kept in mergeCheckJob. Before init runs, both actions just emit the default
 * dialog.
 */
package com.raltatia.composable.ui.screens.merge

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.autocomplete.GADialogState
import app.autocomplete.GADialogTemplate
import app.carcard.DrawableIds
import app.carcard.IconResources
import app.domain.SendMergeEmailUseCase
import com.raltatia.api_getaround.model.response.IxneVoResponse
import com.raltatia.api_getaround.model.user.merge.MergeStatusEnum
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import strings.sync.RemoteStringResources

class SeldaNorViewModel(
    private val sendMergeEmailUseCase: SendMergeEmailUseCase,
    private val appStringsResourceManager: RemoteStringResources
) : ViewModel() {

    enum class NavigationEvent { BACK }

    var mergeResponse: IxneVoResponse? = null
        private set

    /**
     * checkIfMergeIsDone cancels the job held here before launching a new one, so repeated init
     * calls or Unauthorized results replace the collector rather than adding another.
     */
    private var mergeCheckJob: Job? = null

    fun stopMergeCheck() {
        mergeCheckJob?.cancel()
        mergeCheckJob = null
    }

    /**
     * The launched coroutine only starts the inner collector job and then finishes, so cancelling
     * it does not stop the status check; stopMergeCheck does.
     */
    fun init(mergeResponse: IxneVoResponse) {
        this.mergeResponse = mergeResponse
        viewModelScope.launch {
            checkIfMergeIsDone()
        }
    }

    fun resendEmail() {
        viewModelScope.launch {
            // A missing id means init was not called, so the default dialog is emitted and no
            // request is sent.
            val mergeId = mergeResponse?.id ?: run {
                emitState(null)
                return@launch
            }

            when (val result = sendMergeEmailUseCase.resendEmail(mergeId)) {
                is SendMergeEmailUseCase.SendEmailResult.Success -> { /* nothing */ }

                is SendMergeEmailUseCase.SendEmailResult.Unauthorized -> {
                    // An Unauthorized result restarts the status check instead of showing an
                    // error.
                    checkIfMergeIsDone()
                }

                is SendMergeEmailUseCase.SendEmailResult.GetaroundError -> {
                    val msg = appStringsResourceManager.getStringResourceByKey(result.error.error_id)
                    emitState(msg)
                }

                is SendMergeEmailUseCase.SendEmailResult.NetworkError -> {
                    uiStateEvents.emit(GADialogState.create(GADialogTemplate.simpleDialogTemplate))
                }

                is SendMergeEmailUseCase.SendEmailResult.Error -> {
                    // A null throwable or message makes emitState fall back to the default dialog.
                    emitState(result.throwable?.message)
                }
            }
        }
    }

    /**
     * With no replay, events emitted while nothing collects are lost. The one extra slot lets emit
     * return without waiting for a slow collector.
     */
    private val uiStateEvents = MutableSharedFlow<GADialogState>(extraBufferCapacity = 1)
    val uiState = uiStateEvents.asSharedFlow()

    /**
     * Without a buffer, emit suspends until every current subscriber has taken the event.
     */
    private val navigationEvents = MutableSharedFlow<NavigationEvent>()
    val navigation = navigationEvents.asSharedFlow()

    /**
     * onDismiss is not a suspend callback, so it launches a coroutine in viewModelScope to emit
     * BACK.
     */
    private val ixneVoSuccess = GADialogState.create(
        GADialogTemplate(
            title = IconResources.mergeSuccessTitle,
            message = IconResources.mergeSuccessMessage,
            icon = DrawableIds.mergeSuccessIcon,
        ),
        onDismiss = { viewModelScope.launch { navigationEvents.emit(NavigationEvent.BACK) } }
    )

    private suspend fun checkIfMergeIsDone() {
        val mergeId = mergeResponse?.id ?: run {
            emitState(null)
            return
        }
        mergeCheckJob?.cancel()
        mergeCheckJob = viewModelScope.launch {
            sendMergeEmailUseCase.verifyMergeComplete(mergeId).collect { result ->
                when (result) {
                    is SendMergeEmailUseCase.MergeStatusResult.Status -> {
                        // USERS_MERGED shows the success dialog, and NEW_MERGE_REQUIRED or EXPIRED
                        // sends BACK. Every other status and every non-Status result is ignored,
                        // and collection goes on until the job is cancelled.
                        when (result.status) {
                            MergeStatusEnum.USERS_MERGED -> {
                                uiStateEvents.emit(ixneVoSuccess)
                            }

                            MergeStatusEnum.NEW_MERGE_REQUIRED,
                            MergeStatusEnum.EXPIRED -> {
                                navigationEvents.emit(NavigationEvent.BACK)
                            }

                            else -> Unit
                        }
                    }

                    else -> Unit
                }
            }
        }
    }

    private suspend fun emitState(message: String?) {
        // Only null selects the default template. Any other string, even an empty one, is shown as
        // the message of an error dialog.
        val state = when (message) {
            null -> GADialogState.create(GADialogTemplate.defaultDialogTemplate)

            else -> GADialogState.create(
                GADialogTemplate(
                    title = IconResources.errorTitle,
                    icon = DrawableIds.errorIcon,
                    stringMessage = message,
                )
            )
        }
        uiStateEvents.emit(state)
    }
}
