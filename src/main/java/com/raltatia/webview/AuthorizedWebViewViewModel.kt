/*
 * Produces the cookie strings that the web view activity installs; each list holds a single
 * GAAuthToken entry. Values come from every change in the token store's LiveData and from a
 * one-shot fetch on the IO dispatcher, which posts only when a token is found.
 */
package com.raltatia.webview

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import app.network.AuthTokenProvider
import app.common.CoroutineDispatchers
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.token.TokenStore

@HiltViewModel
class AuthorizedWebViewViewModel @Inject constructor(
    private val authTokenProvider: AuthTokenProvider,
    webviewAuthManager: TokenStore,
    private val dispatchers: CoroutineDispatchers
) : ViewModel() {
    private val tokenState = MediatorLiveData<List<String>>()
    val tokens: LiveData<List<String>> = tokenState

    init {
        // postValue lets the IO coroutine publish too; if both sources post before the main thread
        // runs, only the last value is delivered.
        tokenState.addSource(webviewAuthManager.token) { authToken ->
            tokenState.postValue(buildHeaders(authToken))
        }
    }

    /**
     * Example: the token abc becomes [GAAuthToken=abc].
     */
    private fun buildHeaders(authToken: String): List<String> {
        return listOf("$AUTH_TOKEN=$authToken")
    }

    fun getAuthToken() {
        viewModelScope.launch(dispatchers.io()) {
            val authToken: String? = authTokenProvider.getAuthToken()
            if (authToken != null) {
                tokenState.postValue(buildHeaders(authToken))
            }
        }
    }

    companion object {
        private const val AUTH_TOKEN = "GAAuthToken"
    }
}
