/*
 * Turns a JWT for an auth request into a saved end user, then hands off to a phone-number lookup.
 * Stale request ids are ignored, and bad tokens are reported through ErrorNotifier on the IO
 * executor. A good payload saves the user before PhoneNumberCallback continues with the same
 * request id, token and user.
 */
package co.lorbemex.android

import android.content.Intent
import android.text.TextUtils
import co.lorbemex.android.clean.entity.auth.AuthTokenRequestPayload
import co.lorbemex.android.clean.entity.enduser.EndUser

class AuthTokenCallback(private val owner: Authenticator, private val requestId: Int) : UjetTokenCallback {

    override fun onToken(token: String?) {
        if (owner.isStaleRequest(requestId)) return

        if (token.isNullOrEmpty() || !UjetUtils.isValidToken(token)) {
            Logger.warning("JWT of auth token is invalid")
            val exception = JwtException("JWT doesn't have a payload")
            owner.appExecutors.ioExecutor.execute(
                ErrorNotifier(owner, requestId, exception)
            )
        } else {
            // A JWT's second dot-separated segment is its base64 payload, which is decoded here
            // and parsed as JSON; the serializer must be a JsonConverter.
            val tokenParts = token.split("\\.".toRegex()).toTypedArray()
            val bodyJson = UjetUtils.decodeBase64(tokenParts[1])
            val jsonConverter = owner.serializer as JsonConverter
            val payload = jsonConverter.parseJson(bodyJson, AuthTokenRequestPayload::class.java)
            if (payload == null) {
                Logger.warning("Auth token request payload doesn't exist")
                val exception = JwtException("JWT doesn't have a payload")
                owner.appExecutors.ioExecutor.execute(
                    ErrorNotifier(owner, requestId, exception)
                )
            } else {
                // A null payload name falls back to the owner's user name.
                val name = if (payload.name != null) payload.name else owner.getUserName()
                val user = EndUser(payload.identifier, name, payload.email, payload.phoneNumber)
                owner.useCaseHandler.run(owner.saveEndUser, SaveEndUserTask.SaveEndUserParams(user))

                // an end user without identifier drops the stored user name
                if (TextUtils.isEmpty(user.identifier)) {
                    owner.prefs.edit().remove("user_name").apply()
                }
                owner.useCaseHandler.runWithCallback(
                    owner.getPhoneNumber,
                    PhoneNumberAction.GetPhoneNumberParams(),
                    PhoneNumberCallback(owner, requestId, token, user)
                )
            }
        }
    }

    override fun onError() {
        synchronized(owner) {
            // The max is taken under a lock, so an out-of-order finish never lowers the count:
            // with 5 recorded, request 3 leaves it at 5.
            owner.completedAuthCount = Math.max(owner.completedAuthCount, requestId)
        }
        // The broadcast goes through the local broadcast manager, so only this app's receivers see
        // it.
        owner.localBroadcastManager.sendBroadcast(Intent("co.lorbemex.broadcast.close_sdk"))
    }

}
