/*
 * Turns an auth token into WebView cookie strings that also hold the user id, car id and use.
 * Tokens come from two places: the TokenStore token LiveData, which is a source of the mediator,
 * and a one-off fetch on the io dispatcher in getAuthToken. Both paths post lists of the same
 * form.
 */
package com.raltatia.feature.invoices

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.AuthTokenProvider
import app.network2.UserSession
import app.token.TokenStore
import app.common.CoroutineDispatchers
import kotlinx.coroutines.launch

@HiltViewModel
class InvoicesViewModel @Inject constructor(
    private val userProvider: UserSession,
    private val authTokenProvider: AuthTokenProvider,
    webviewAuthManager: TokenStore,
    private val dispatchers: CoroutineDispatchers
) : ViewModel() {
    /**
     * Exposed only as read-only LiveData through cookies and cookieHeaders.
     */
    private val mutableCookies = MediatorLiveData<List<String>>()
    private val cookies: LiveData<List<String>> = mutableCookies

    lateinit var carId: String
    lateinit var use: String

    val cookieHeaders: LiveData<List<String>> get() = cookies

    /**
     * For token abc and car id 7, the list is GAAuthToken=abc, GAUserId=<user id>, GAProductId=7
     * and GAProductUse=<use>.
     */
    private fun buildCookies(authToken: String): List<String>  {
        return listOf(
            "GAAuthToken=$authToken",
            "GAUserId=${userProvider.userId}",
            "GAProductId=$carId",
            "GAProductUse=$use"
        )
    }

    init {
        // The source only delivers values while cookieHeaders has an active observer.
        mutableCookies.addSource(webviewAuthManager.token) { authToken ->
            mutableCookies.postValue(buildCookies(authToken))
        }
    }

    fun getAuthToken() {

        viewModelScope.launch(dispatchers.io) {
            val token = authTokenProvider.getAuthToken()

            // A null token posts nothing, so the current cookies stay as they are.
            if (token != null) {
                mutableCookies.postValue(buildCookies(token))
            }
        }
    }

    companion object
}
