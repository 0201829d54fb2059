/*
 * Loads the current user's online identifications. It reads the user token from the session
 * manager, then asks the user repository for the list, passing the caller's callback inside a
 * CallbackWrapper. The result reaches the caller through success, error or failure.
 */
package app.accounts

import app.di2.SessionManager
import app.network2.SwaggerCallback
import app.repo2.UserRepo
import com.raltatia.api_getaround.model.OnlineIdentification
import com.raltatia.core.network.error.SwaggerError

class IdentificationsLoader (
    private val connector: SessionManager,
    private val repository: UserRepo
) {

    fun loadIdentifications(callback: SwaggerCallback<List<OnlineIdentification>>) {
        // The token is read again on each load, so every call uses the session's current token.
        val token = connector.getUserToken()
        repository.getOnlineIdentifications(token, CallbackWrapper(callback))
    }

    // Forwards every result to the wrapped callback
    class CallbackWrapper(private val callback: SwaggerCallback<List<OnlineIdentification>>) : SwaggerCallback<List<OnlineIdentification>> {

        override fun success(data: List<OnlineIdentification>?) {
            callback.success(data)
        }

        override fun error(error: SwaggerError?) {
            callback.error(error)
        }

        override fun failure(
            throwable: Throwable,
            isIoException: Boolean,
        ) {
            callback.failure(throwable, isIoException)
        }

    }

}
