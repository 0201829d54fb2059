/*
 * Drives the phone-number step of the Boku OTP flow. requestUpdatePhoneNumber sends the edited
 * number through the use case on the IO dispatcher and maps the returned SendOtpResult onto
 * StateFlows the screen observes. The step moves to PASSCODE only on success. Each of the two
 * failure results keeps the PHONE_NUMBER step and sets exactly one of the two failure flags.
 */
package com.raltatia.feature.identity.boku.otp.viewmodel

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.viewModelScope
import com.raltatia.feature.identity.boku.otp.BokuOtpArgs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.identity.boku.BokuOtpUseCase
import app.identity.boku.BokuOtpUseCaseImpl.SendOtpResult

@HiltViewModel
class BokuOtpPhoneNumberViewModel @Inject constructor(private val bokuOtpUseCase: BokuOtpUseCase) : ViewModel() {
    /**
     * Starts at PHONE_NUMBER, and only a SUCCESS result moves it to PASSCODE.
     */
    private val step = MutableStateFlow(Step.PHONE_NUMBER)
    val stepFlow: StateFlow<Step> = step

    private val sendOtpFailed = MutableStateFlow(false)
    val sendOtpFailedFlow: StateFlow<Boolean> = sendOtpFailed

    private val phoneUpdateFailed = MutableStateFlow(false)
    val phoneUpdateFailedFlow: StateFlow<Boolean> = phoneUpdateFailed

    private val loading = MutableStateFlow(false)
    val loadingFlow: StateFlow<Boolean> = loading

    /**
     * Set true on BAD_RESPONSE_FROM_BOKU_ERROR. No code in this class sets it back to false.
     */
    private val badResponse = MutableStateFlow(false)
    val badResponseFlow: StateFlow<Boolean> = badResponse

    enum class Step {
        PHONE_NUMBER,
        PASSCODE
    }

    fun requestUpdatePhoneNumber(
        args: BokuOtpArgs,
        editedPhoneNumber: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Raised inside the coroutine. Every branch of the when below lowers it again,
            // including the else branch.
            loading.value = true

            when (
                bokuOtpUseCase.requestUpdatePhoneNumber(
                    args,
                    editedPhoneNumber
                )
            ) {
                SendOtpResult.SUCCESS -> {
                    // Each of the three main branches writes both failure flags, which clears any
                    // flag left from an earlier attempt. For example, SEND_OTP_REQUEST_FAILED
                    // after PHONE_NUMBER_UPDATE_FAILED leaves phoneUpdateFailed false and
                    // sendOtpFailed true.
                    phoneUpdateFailed.value = false
                    sendOtpFailed.value = false
                    step.value = Step.PASSCODE
                    loading.value = false
                }
                SendOtpResult.PHONE_NUMBER_UPDATE_FAILED -> {
                    phoneUpdateFailed.value = true
                    sendOtpFailed.value = false
                    step.value = Step.PHONE_NUMBER
                    loading.value = false
                }
                SendOtpResult.SEND_OTP_REQUEST_FAILED -> {
                    phoneUpdateFailed.value = false
                    sendOtpFailed.value = true
                    step.value = Step.PHONE_NUMBER
                    loading.value = false
                }

                // Only badResponse and loading change here. Step and both failure flags keep their
                // current values.
                SendOtpResult.BAD_RESPONSE_FROM_BOKU_ERROR -> {
                    badResponse.value = true
                    loading.value = false
                }

                else -> {
                    // Any other result only ends loading. The step and all flags keep their
                    // values.
                    loading.value = false
                }
            }
        }
    }
}
