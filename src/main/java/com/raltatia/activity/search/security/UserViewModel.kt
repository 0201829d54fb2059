/*
 * Turns the provider's nullable user LiveData into UserResult values, where null becomes
 * UserFailureResult and any user becomes UserSuccessResult; nothing is emitted until the provider
 * emits.
 */
package com.raltatia.activity.search.security

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import provider.LegacyUserProvider

class UserViewModel(legacyUserProvider: LegacyUserProvider) : ViewModel() {

    private val _user: MediatorLiveData<UserResult> = MediatorLiveData()

    /**
     * Emits a non-null value once the user is fetched.
     */
    val user: LiveData<UserResult> = _user

    init {
        // The source only runs while user has an active observer, so no result is computed before
        // something observes it.
        _user.addSource(legacyUserProvider.userLiveData) {
            _user.value = when (it) {
                null -> {
                    UserFailureResult
                }
                else -> {
                    UserSuccessResult(it)
                }
            }
        }
    }
}
