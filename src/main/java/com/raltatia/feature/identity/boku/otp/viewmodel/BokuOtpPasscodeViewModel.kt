/*
 * Holds the passcode screen's state in private mutable flows, each exposed as a read-only
 * StateFlow, and runs the Boku OTP use case's send and validate calls on the IO dispatcher.
 * Results reach the screen only through those flows. A successful validation sets passcodeValid.
 * An API error is kept in error until clearError or showRetry empties it.
 */
package com.raltatia.feature.identity.boku.otp.viewmodel

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.viewModelScope
import com.raltatia.core.network.error.SwaggerError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.identity.boku.BokuOtpUseCase
import app.identity.boku.BokuOtpUseCaseImpl.ValidateOtpResult

@HiltViewModel
class BokuOtpPasscodeViewModel @Inject constructor(private val bokuOtpUseCase: BokuOtpUseCase) : ViewModel() {
    /**
     * Null until loadUserId fills it with whatever getUserPhoneNumber returns.
     */
    private val userId = MutableStateFlow<String?>(null)
    val userIdFlow: StateFlow<String?> = userId

    private val passcodeValid = MutableStateFlow(false)
    val passcodeValidFlow: StateFlow<Boolean> = passcodeValid

    private val error = MutableStateFlow<SwaggerError?>(null)
    val errorFlow: StateFlow<SwaggerError?> = error

    private val passcodeComplete = MutableStateFlow(false)
    val passcodeCompleteFlow: StateFlow<Boolean> = passcodeComplete

    private val resendAvailable = MutableStateFlow(false)
    val resendAvailableFlow: StateFlow<Boolean> = resendAvailable

    private val retryVisible = MutableStateFlow(false)
    val retryVisibleFlow: StateFlow<Boolean> = retryVisible

    private val isSendingOtp = MutableStateFlow(false)
    val isSendingOtpFlow: StateFlow<Boolean> = isSendingOtp

    fun enableResend() {
        // Offering resend also clears the valid flag, so observers never see a valid passcode and
        // resend at the same time.
        passcodeValid.value = false
        resendAvailable.value = true
    }

    fun loadUserId() {
        userId.value = bokuOtpUseCase.getUserPhoneNumber()
    }

    fun requestSendBokuOtpCoroutine(
        userId: String
    ) {
        // Set on the calling thread before launch, so the busy state shows at once. The coroutine
        // clears it once loadVendors returns, whatever the result, since the let block ignores it.
        isSendingOtp.value = true
        viewModelScope.launch(Dispatchers.IO) {
            bokuOtpUseCase.loadVendors(userId).let {
                isSendingOtp.value = false
            }
        }
    }

    fun requestValidateBokuOtp(
        userId: String,
        passCode: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Only Success and ApiError change any flow. Every other result leaves all state as it
            // was.
            when (val result = bokuOtpUseCase.requestValidateBokuOtp(userId, passCode)) {
                ValidateOtpResult.Success -> {
                    passcodeValid.value = true
                }
                is ValidateOtpResult.ApiError -> {
                    error.value = result.swaggerError
                }
                else -> {}
            }
        }
    }

    fun clearError() {
        error.value = null
    }

    fun onPasscodeChanged(code: CharSequence) {
        // Complete only at exactly four characters: a code of 3 or 5 characters gives false.
        passcodeComplete.value = code.length == 4
    }

    fun showRetry() {
        // Dismisses the current error and reveals retry. Nothing in this class hides retry again.
        error.value = null
        retryVisible.value = true
    }

    companion object {
        const val PASSCODE_LENGTH = 8
    }
}
