/*
 * Drives a web-view sign-in for one car: getAuthUrl fetches the sign-in URL into uiState, and the
 * callback URL from the page goes to postAuthUrl, which submits it with the stored car id. Success
 * sends a dismiss event. A failure sets an error type and then sets loading to true. The dialog
 * handlers reset loading and then either dismiss or replay the last callback URL.
 */
package com.raltatia.feature.owner.car.create.vendor.tesla.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import tesla.auth.GetTeslaAuthUrlUseCase
import tesla.auth.PostTeslaAuthUrlUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import app.common.CoroutineDispatchers
import javax.inject.Inject

@HiltViewModel
class TeslaAuthWebViewViewModel @Inject constructor(
    private val getTeslaAuthUrlUseCase: GetTeslaAuthUrlUseCase,
    private val postTeslaAuthUrlUseCase: PostTeslaAuthUrlUseCase,
) : ViewModel() {

    /**
     * Set by getAuthUrl and read by postAuthUrl; while it is null, posting yields CLOSE_ERROR.
     */
    private var carId: String? = null
    /**
     * Kept so that onDialogRetryClick can resubmit the same callback URL.
     */
    private var authCallbackUrl: String? = null

    private val mutableUiState: MutableStateFlow<TeslaAuthWebViewState> =
        MutableStateFlow(TeslaAuthWebViewState.Initial)
    val uiState = mutableUiState.asStateFlow()

    /**
     * Conflated, so an event that has not been collected yet is replaced by a newer one instead of
     * being queued.
     */
    private val events = Channel<UiEvent>(Channel.CONFLATED)
    val eventsFlow = events.receiveAsFlow()
    private val mutableLoading: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val loading = mutableLoading.asStateFlow()
    private val mutableErrorType: MutableStateFlow<ErrorType?> = MutableStateFlow(null)
    val errorType = mutableErrorType.asStateFlow()

    interface UiEvent {
        object DismissEvent : UiEvent
    }

    fun onDialogCloseClick() = viewModelScope.launch {
        mutableLoading.emit(false)
        events.send(UiEvent.DismissEvent)
    }

    fun onDialogRetryClick() = viewModelScope.launch {
        mutableLoading.emit(false)
        // If no callback URL was ever posted, retry only clears loading.
        authCallbackUrl?.let { postAuthUrl(it) }
    }

    enum class ErrorType {
        RETRY_ERROR,
        CLOSE_ERROR,
    }

    fun postAuthUrl(authCallbackUrl: String) = viewModelScope.launch {
        // Stored before the car id check, so even a failed post can be retried.
        this@TeslaAuthWebViewViewModel.authCallbackUrl = authCallbackUrl
        val safeCarId = carId
        if (safeCarId != null) {
            when (
                postTeslaAuthUrlUseCase.invoke(
                    PostTeslaAuthUrlUseCase.Input(
                        carId = safeCarId,
                        url = authCallbackUrl,
                    ),
                    CoroutineDispatchers(),
                )
            ) {
                PostTeslaAuthUrlUseCase.Result.Success -> {
                    events.send(UiEvent.DismissEvent)
                    return@launch
                }
                else -> { mutableErrorType.emit(ErrorType.RETRY_ERROR) }
            }
        } else {
            // With no car id, retrying cannot succeed, so only closing is offered.
            mutableErrorType.emit(ErrorType.CLOSE_ERROR)
        }
        // Reached only after an error type is set, because success returns early.
        mutableLoading.emit(true)
    }

    fun getAuthUrl(carId: String) = viewModelScope.launch {
        // Stored before the request, so postAuthUrl has the id even if fetching the URL fails.
        this@TeslaAuthWebViewViewModel.carId = carId
        when (val result = getTeslaAuthUrlUseCase.invoke(carId, CoroutineDispatchers())) {
            is GetTeslaAuthUrlUseCase.Result.Success -> {
                mutableUiState.emit(TeslaAuthWebViewState.AuthWebView(result.url))
                return@launch
            }
            else -> { mutableErrorType.emit(ErrorType.CLOSE_ERROR) }
        }
        mutableLoading.emit(true)
    }
}
