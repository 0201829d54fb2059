/*
 * Drives a sign-in screen. login passes an auth token to signInUseCase and turns the result, and
 * the returned user's status, into one-shot SignInEvent values sent through a buffered channel.
 * While the call runs, uiState is GoogleAction, and it returns to FacebookAction afterwards.
 * Several paths first identify the session user with launchDarklyManager and send their event only
 * from its callback. selectedProvider is set by login and read later by signUpSuccess, so login
 * must run first or a missing-provider exception is logged.
 */
package com.raltatia.feature.signin

import javax.inject.Inject

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.CoroutineDispatchers
import app.crashreport.CrashReporter
import app.domain.ReferralSourceUseCase
import app.featureflags.LaunchDarklyManager
import app.network2.UserSession
import auth.AuthProvider
import com.raltatia.api_getaround.model.ReferralSource
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.extensions.isMergeRequired
import com.raltatia.api_getaround.model.extensions.isNotAllowed
import com.raltatia.api_getaround.model.extensions.isSignUpRequired
import com.raltatia.api_getaround.model.extensions.isSignedIn
import com.raltatia.core.analytics.AuthAnalytics
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import signin.SignInAction
import signin.SignInUseCase
import strings.sync.RemoteStringResources

class SignInViewModel @Inject constructor(
    private val signInUseCase: SignInUseCase,
    private val authAnalytics: AuthAnalytics,
    private val authInstrumentation: app.analytics2.AuthAnalytics,
    private val launchDarklyManager: LaunchDarklyManager,
    private val userProvider: UserSession,
    private val appStringsResourceManager: RemoteStringResources,
    private val getReferralSourceUseCase: ReferralSourceUseCase,
) : ViewModel() {
    /**
     * receiveAsFlow gives each event to only one collector, so a screen event is consumed once
     * rather than replayed the way a state flow would replay it.
     */
    private val eventChannel = Channel<SignInEvent>(Channel.BUFFERED)
    /**
     * Stays null until the first login call and keeps the provider from the most recent one.
     */
    private var selectedProvider: AuthProvider? = null
    val events: Flow<SignInEvent> = eventChannel.receiveAsFlow()

    /**
     * Null means the sources have not loaded yet, which is distinct from an empty list.
     */
    private val _referralSources = MutableStateFlow<List<ReferralSource>?>(null)
    val referralSources = _referralSources.asStateFlow()

    init {
        viewModelScope.launch {
            // Runs once per view model instance and replaces the initial null with whatever the
            // use case returns.
            _referralSources.emit(getReferralSourceUseCase(Unit, CoroutineDispatchers()))
        }
    }

    /**
     * FacebookAction is the resting value, and login holds GoogleAction only while its sign-in
     * call is in progress.
     */
    private val uiStateFlow = MutableStateFlow<SignInAction>(SignInAction.FacebookAction)
    val uiState = uiStateFlow.asStateFlow()

    sealed class SignInEvent {
        object Dismissed : SignInEvent()
        object SignUpRequired : SignInEvent()
        object SignUpSuccess : SignInEvent()
        object LoginSuccess : SignInEvent()
        object MergeRequired : SignInEvent()
        object NotAllowed : SignInEvent()
        object NotificationPermissionComplete : SignInEvent()
        object UnknownStatus : SignInEvent()
        data class Error(val msg: String) : SignInEvent()
    }

    /**
     * Does nothing when the session has no user. Otherwise it tracks the sign-in under the last
     * login's provider and sends the success event only after identify calls back.
     */
    fun signUpSuccess(code: Int) = viewModelScope.launch {
        val user = userProvider.user ?: return@launch
        selectedProvider?.let { authInstrumentation.trackSignIn(user, it, null) }
            ?: CrashReporter.logException(IllegalStateException("Missing login provider"))
        // The event is sent from a new coroutine started inside the identify callback, so it
        // always follows identification.
        launchDarklyManager.identify(user = user) {
            viewModelScope.launch {
                // Code 1 reports a completed sign-up, any other code a login
                if (code == 1) {
                    eventChannel.send(SignInEvent.SignUpSuccess)
                } else {
                    eventChannel.send(SignInEvent.LoginSuccess)
                }
            }
        }
    }

    fun notificationPermissionComplete() = viewModelScope.launch {
        eventChannel.send(SignInEvent.NotificationPermissionComplete)
    }

    fun login(authToken: String, provider: AuthProvider) = viewModelScope.launch {
        // Stored before the use case runs so a later signUpSuccess call can report which provider
        // was used.
        selectedProvider = provider
        uiStateFlow.emit(SignInAction.GoogleAction)
        when (val result = signInUseCase(SignInUseCase.Input(authToken), CoroutineDispatchers())) {
            is SignInUseCase.SignInResult.Success -> {
                // Checks run in order and the first match wins. For example, a user for whom both
                // isSignedIn and isMergeRequired hold is handled as signed in, not merged.
                when {
                    result.user.isSignedIn() -> handleSignInSuccess(result.user, provider)

                    result.user.isSignUpRequired() -> {
                        authAnalytics.trackAuthCompleted(provider, result.user)
                        eventChannel.send(SignInEvent.SignUpRequired)
                    }

                    result.user.isNotAllowed() -> {
                        authAnalytics.trackAuthFailed(provider)
                        eventChannel.send(SignInEvent.NotAllowed)
                    }

                    result.user.isMergeRequired() -> {
                        eventChannel.send(SignInEvent.MergeRequired)
                    }

                    // Matched by comparing the status string with the enum's description, and then
                    // given the same handling as a signed-in user.
                    result.user.status == User.Status.ACTION_REQUIRED.description -> {
                        handleSignInSuccess(result.user, provider)
                    }

                    else -> {
                        authAnalytics.trackAuthFailed(provider)
                        CrashReporter.logMessage("Status: ${result.user.status}")
                        CrashReporter.logException(IllegalStateException("User status not handled"))
                        eventChannel.send(SignInEvent.UnknownStatus)
                    }
                }
            }

            is SignInUseCase.SignInResult.ServerError -> {
                authAnalytics.trackAuthFailed(provider)
                // The server's error_id is looked up in the remote strings. If no string is found,
                // the result falls back to UnknownStatus instead of an Error with no text.
                when (val stringResult = appStringsResourceManager.getStringResourceByKey(result.error.error_id)) {
                    null -> eventChannel.send(SignInEvent.UnknownStatus)
                    else -> eventChannel.send(SignInEvent.Error(stringResult))
                }
            }

            is SignInUseCase.SignInResult.Exception -> {
                authAnalytics.trackAuthFailed(provider)
                CrashReporter.logException(result.throwable)
                eventChannel.send(SignInEvent.UnknownStatus)
            }

            // A cancelled sign-in still counts as a failed auth for analytics, but the screen only
            // sees Dismissed.
            SignInUseCase.SignInResult.Cancelled -> {
                authAnalytics.trackAuthFailed(provider)
                eventChannel.send(SignInEvent.Dismissed)
            }

            SignInUseCase.SignInResult.UnknownError -> {
                authAnalytics.trackAuthFailed(provider)
                eventChannel.send(SignInEvent.UnknownStatus)
            }
        }
        // Restores the resting state once whichever result branch ran has finished.
        uiStateFlow.emit(SignInAction.FacebookAction)
    }

    /**
     * Reads the session user twice. The first read ends silently when there is no user. The
     * second, inside the callback, sends UnknownStatus if the user has gone.
     */
    fun identifyUser() = viewModelScope.launch {
        val user = userProvider.user ?: return@launch
        launchDarklyManager.identify(user = user) {
            viewModelScope.launch {
                when (val userResult = userProvider.user) {
                    null -> eventChannel.send(SignInEvent.UnknownStatus)
                    else -> {
                        when {
                            userResult.isMergeRequired() -> eventChannel.send(SignInEvent.MergeRequired)
                            else -> eventChannel.send(SignInEvent.LoginSuccess)
                        }
                    }
                }
            }
        }
    }

    /**
     * Used for signed-in and ACTION_REQUIRED users. Unlike signUpSuccess, it sends
     * NotificationPermissionComplete rather than a success event, and only after identify calls
     * back.
     */
    private fun handleSignInSuccess(user: User, provider: AuthProvider) {
        authAnalytics.trackAuthCompleted(provider, user)
        authInstrumentation.trackSignIn(user, provider, null)
        launchDarklyManager.identify(user = user) {
            viewModelScope.launch {
                eventChannel.send(SignInEvent.NotificationPermissionComplete)
            }
        }
    }
}
