/*
 * singleLogoutOn401 uses this as a Single's doOnError hook, so only a RetrofitException of kind
 * HTTP with code 401 leads to logout, and the error still reaches downstream.
 */
package app.auth2

import app.network.LogoutProvider
import com.raltatia.core.network.error.RetrofitException

internal class LogoutOn401Single(private val logoutProvider: LogoutProvider) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        if (e is RetrofitException) {
            val kind = e.getKind()
            if (kind == RetrofitException.ErrorKind.HTTP) {
                val code = e.getStatusCode()
                if (code == 401) {
                    // Logout needs the failed request, so a null response or request skips it.
                    e.getResponse()?.raw()?.request?.let { request ->
                        logoutProvider.logout(request)
                    }
                }
            }
        }
    }
}
