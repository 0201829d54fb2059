package com.raltatia.trip.receipt.authletter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.social.SocialAuthRepository
import app.common.CoroutineDispatchers
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.token.TokenStore

class AuthLetterViewModel @Inject constructor(
    private val authTokenProvider: SocialAuthRepository,
    webviewAuthManager: TokenStore,
    private val contextProvider: CoroutineDispatchers,
) : ViewModel() {

    companion object

    /**
     * Cookies are also re-emitted whenever the stored token changes, not only after
     * fetchAuthLetterCookies.
     */
    private val mutableCookies = MediatorLiveData<List<String>>().apply {
        addSource(webviewAuthManager.token) {
            postValue(toCookieList(it))
        }
    }
    val cookies: LiveData<List<String>> = mutableCookies

    /**
     * Retrieves the auth token and posts it as a 'GAAuthToken=' cookie for the WebView that
     * loads the auth letter.
     *
     * Note: the WebView also has to accept third-party cookies (setAcceptThirdPartyCookies).
     */
    fun fetchAuthLetterCookies() {
        viewModelScope.launch(contextProvider.defaultDispatcher) {
            // A null token posts nothing, so observers keep the previous cookie list.
            authTokenProvider.getAuthToken()?.let { authToken ->
                mutableCookies.postValue(toCookieList(authToken))
            }
        }
    }

    /**
     * The token is not encoded; "abc" gives ["GAAuthToken=abc"].
     */
    private fun toCookieList(authToken: String) = listOf("GAAuthToken=$authToken")

}
