/*
 * Exposes a submitted user to observers as a one-shot Event, posting it from the callback passed
 * to the feature-flag manager's identify call rather than right away.
 */
package com.raltatia.signin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.raltatia.api_getaround.model.User
import app.common.Event
import app.featureflags.LaunchDarklyManager
import javax.inject.Inject

class LoginViewModel @Inject constructor(
    private val launchDarklyManager: LaunchDarklyManager
) : ViewModel() {

    private val mutableUser = MutableLiveData<Event<User>>()
    val user: LiveData<Event<User>> = mutableUser

    fun submitUser(user: User) {
        launchDarklyManager.identify(user) {
            // postValue can be called from any thread and delivers the value on the main thread,
            // so observers get it there whichever thread runs this callback.
            mutableUser.postValue(Event(user))
        }
    }

}
