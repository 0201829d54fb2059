/*
 * Decides what a user must do before continuing and reports the outcome as one-shot LiveData
 * events. check first consults the eligibility object, then asks the merge controller whether the
 * account must be merged, then asks the user merger whether the given identifications need
 * re-authentication. A flag kept between calls turns a later "nothing required" result into a
 * success event when an earlier check asked for re-auth. The last two methods only relay UI
 * happenings as events for observers.
 */
package com.raltatia.activity.search.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import account2.MergeFlowController
import account2.UserMerger
import app.common.Event
import app.ext.postEvent
import app.navigation.RideshareEligibility
import com.raltatia.api_getaround.model.OnlineIdentification
import com.raltatia.api_getaround.model.User
import com.raltatia.core.network.error.SwaggerError
import javax.inject.Inject

class UberReAuthViewModel @Inject constructor(
    val mergeAccountConnector: MergeFlowController,
    val linkAccountConnector: UserMerger,
    val uberUserChecker: RideshareEligibility,
) : ViewModel() {

    private val _showSpinner = MutableLiveData<Event<Boolean>>()
    private val _errorStrings = MutableLiveData<Event<String>>()
    private val _errors = MutableLiveData<Event<SwaggerError?>>()
    private val _reAuthRequired = MutableLiveData<Event<Unit>>()
    private val _reAuthNotRequired = MutableLiveData<Event<Unit>>()
    private val _mergeRequired = MutableLiveData<Event<User>>()
    private val _bottomSheetDismissed = MutableLiveData<Event<Unit>>()
    private val _showSuccess = MutableLiveData<Event<Unit>>()
    private val _checkAgain = MutableLiveData<Event<Unit>>()

    val showSpinner: LiveData<Event<Boolean>> = _showSpinner
    val errorStrings: LiveData<Event<String>> = _errorStrings
    val errors: LiveData<Event<SwaggerError?>> = _errors
    val reAuthRequired: LiveData<Event<Unit>> = _reAuthRequired
    val reAuthNotRequired: LiveData<Event<Unit>> = _reAuthNotRequired
    val mergeRequired: LiveData<Event<User>> = _mergeRequired
    val bottomSheetDismissed: LiveData<Event<Unit>> = _bottomSheetDismissed
    val checkAgain: LiveData<Event<Unit>> = _checkAgain
    val showSuccess: LiveData<Event<Unit>> = _showSuccess

    // Set when re-auth was requested, so the next "nothing required" result reports success
    private var hasReAuthSuccess = false

    /**
     * Reports success instead of "not required" once after a re-auth request. Clearing the flag
     * means the next clean check posts reAuthNotRequired again.
     */
    private fun nothingRequired() {
        if (!hasReAuthSuccess) {
            _reAuthNotRequired.postEvent()
        } else {
            hasReAuthSuccess = false
            _showSuccess.postEvent()
        }
    }

    fun check(identifications: List<OnlineIdentification>) {
        // When rideshare is forced, no merge check runs and no spinner event is posted, so
        // observers see only the not-required or success event.
        if (uberUserChecker.isRideshareForced) {
            nothingRequired()
            return
        }

        _showSpinner.postEvent(true)

        mergeAccountConnector.checkMergeRequired(object : MergeFlowController.MergeRequiredCallback {
            override fun onRequired(user: User) {
                // The callback's choice is re-checked against the user's status reasons. A null
                // list, or one without MERGE_REQUIRED, falls through to the not-required path,
                // which still checks identifications.
                if (user.status_reasons?.contains(User.StatusReason.MERGE_REQUIRED.name) == true) {
                    _showSpinner.postEvent(false)
                    _mergeRequired.postEvent(user)
                } else {
                    onNotRequired(user)
                }
            }

            override fun onNotRequired(user: User) {
                _showSpinner.postEvent(false)

                if (linkAccountConnector.isIdentificationRequired(identifications)) {
                    // Stays true until a later check reaches nothingRequired, so repeated re-auth
                    // requests leave it set.
                    hasReAuthSuccess = true
                    _reAuthRequired.postEvent()
                } else {
                    nothingRequired()
                }
            }

            // Each callback branch hides the spinner before posting its result, so the spinner
            // shown above is always turned off.
            override fun onError(e: SwaggerError?) {
                _showSpinner.postEvent(false)
                _errors.postEvent(e)
            }

            override fun onError(message: String) {
                _showSpinner.postEvent(false)
                _errorStrings.postEvent(message)
            }
        })
    }

    fun notifyBottomSheetDismissed() {
        _bottomSheetDismissed.postEvent()
    }

    fun returnedFromOauthFlow() {
        _checkAgain.postEvent()
    }
}
