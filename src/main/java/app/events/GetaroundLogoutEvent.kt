/*
 * Logout event that may carry the OkHttp request involved, and the request is null by default.
 */
package app.events

import okhttp3.Request

data class GetaroundLogoutEvent(val request: Request? = null)
