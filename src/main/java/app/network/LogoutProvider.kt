package app.network

import okhttp3.Request

/**
 * Asks for the user to be logged out, with the request the server refused (401) when there is
 * one. Implementations post it on the event bus, where it becomes a LogoutEvent.
 */
interface LogoutProvider {
    fun onRequest(request: Request?)

    fun logout(request: Request? = null) = onRequest(request)
}
