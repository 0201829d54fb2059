/*
 * Posts every request given to onRequest, wrapped, onto the event bus.
 */
package app.network

import app.common2.EventBus
import auth.RequestWrapper
import okhttp3.Request

class NetworkRequestTracker : LogoutProvider {
    override fun onRequest(request: Request?) {
        EventBus.post(RequestWrapper(request))
    }
}
