/*
 * Keeps one injected token stream. publishToken may be called from any thread, and observers of
 * token receive the latest value on the main thread.
 */
package app.token

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TokenStore @Inject constructor() {

    private val tokenSource: MutableLiveData<String> = MutableLiveData()

    val token: LiveData<String> = tokenSource

    fun publishToken(token: String) {
        tokenSource.postValue(token)
    }
}
