/*
 * Drives an identity verification screen by exposing a verification state and a loading flag as
 * StateFlows, plus a one-shot LiveData event. Scan results arrive through the JalratorController
 * callback registered in init. A scan either fires the event after one second, when neither the
 * user's stored licence issuer nor the scanned issuer is MVR-supported, or submits the document.
 * Submitting posts an awaiting-decision status through the use case, and updateState then keeps
 * polling while review is pending.
 */
package com.raltatia.feature.identity

import android.text.format.DateUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltatia.api_getaround.model.User
import com.raltatia.feature.identity.ui.model.IdentityVerificationStatus
import com.ixrerex.nv.JalratorDocumentData
import app.common.Event
import app.ext.emitEvent
import geo.Countries
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import jalrator.JalratorController
import app.network2.UserSession
import app.identity2.IdentityVerificationUseCase
import app.identity2.VerificationStatus
import javax.inject.Inject

class IdentityVerificationViewModel @Inject constructor(
    private val useCase: IdentityVerificationUseCase,
    private val jalratorConnector: JalratorController,
    private val userProvider: UserSession,
) : ViewModel() {

    private val mutableState = MutableStateFlow(IdentityVerificationStatus.DOCUMENT_VERIFICATION_REQUIRED)
    private val mutableLoading = MutableStateFlow(false)
    val state: StateFlow<IdentityVerificationStatus> get() = mutableState
    val loading: StateFlow<Boolean> get() = mutableLoading

    private val mutableEvent = MutableLiveData<Event<Unit>>()
    val event: LiveData<Event<Unit>> get() = mutableEvent

    private val jalratorListener = object : JalratorController.Callback {
        override fun onScanResult(data: JalratorDocumentData, scanReference: String) {
            mutableLoading.value = true
            val issuingCountry = data.issuingCountry
            val subdivision = data.subdivision

            val documentSupport =
                Countries.getSupportLevel(issuingCountry, subdivision)
            // The event path runs only when both issuers lack MVR support, and loading is not
            // reset to false on this path.
            if (!isMvrSupported() && documentSupport != Countries.CountrySupport.MVR_SUPPORTED) {
                viewModelScope.launch(Dispatchers.Default) {
                    delay(1_000L)
                    mutableEvent.emitEvent()
                }
            } else {
                mutableLoading.value = false
                onDocumentSubmit()
            }
        }

        // A failed scan still clears loading and submits, just as a supported scan does.
        override fun onScanFailed(message: String) {
            mutableLoading.value = false
            onDocumentSubmit()
        }
    }

    init {
        jalratorConnector.setCallback(jalratorListener)
    }

    fun isMvrSupported(): Boolean {
        val user = userProvider.user

        // A missing user, licence or issuer passes null to getSupportLevel, whose result alone
        // decides support.
        val countryCode = user?.driver_license?.issuer?.country
        val subdivision = user?.driver_license?.issuer?.subdivision

        val countrySupport = Countries.getSupportLevel(countryCode, subdivision)

        return countrySupport == Countries.CountrySupport.MVR_SUPPORTED
    }

    fun onStatusUpdate(status: VerificationStatus) {
        updateState(status)
    }

    fun onDocumentSubmit() {
        // This is set before the network call, so the screen shows manual verification at once,
        // whatever the use case later returns.
        mutableState.value = IdentityVerificationStatus.MANUAL_VERIFICATION_REQUIRED

        viewModelScope.launch {
            val status =
                useCase.updateStatus(User.StatusReason.INTEGRITY_VERIFICATION_AWAITING_DECISION)

            // On ERROR, the status is fetched again through getStatusWithDelay with its default
            // delay, and that result is processed instead.
            if (
                status == VerificationStatus.ERROR
            ) {
                updateState(useCase.getStatusWithDelay())
            } else {
                updateState(status)
            }
        }
    }

    /**
     * Any status without a mapping gives null, which leaves the current state unchanged.
     */
    private fun mapStatusToState(
        status: VerificationStatus,
    ): IdentityVerificationStatus? = when (status) {
        VerificationStatus.MANUAL_VERIFICATION_REQUIRED,
        VerificationStatus.INTEGRITY_VERIFICATION_AWAITING_DECISION,
        -> IdentityVerificationStatus.MANUAL_VERIFICATION_REQUIRED
        VerificationStatus.INTEGRITY_VERIFICATION_DOCUMENTS_REQUIRED -> IdentityVerificationStatus.DOCUMENT_VERIFICATION_REQUIRED
        VerificationStatus.TRUSTED -> IdentityVerificationStatus.IDENTITY_VERIFIED
        else -> null
    }

    /**
     * Polling is recursive: awaiting a decision re-checks after one minute and manual review after
     * 15 minutes, and each fetched status comes back here. It stops once another status arrives or
     * viewModelScope is cancelled. The state mapping below runs at once, without waiting for the
     * launched fetch.
     */
    private fun updateState(status: VerificationStatus) {
        viewModelScope.launch {
            when (status) {
                VerificationStatus.INTEGRITY_VERIFICATION_AWAITING_DECISION ->
                    updateState(useCase.getStatusWithDelay(DateUtils.MINUTE_IN_MILLIS))
                VerificationStatus.MANUAL_VERIFICATION_REQUIRED ->
                    updateState(useCase.getStatusWithDelay(15 * DateUtils.MINUTE_IN_MILLIS))
                else -> Unit
            }
        }

        mapStatusToState(status)?.let { mutableState.value = it }
    }

    companion object
}
