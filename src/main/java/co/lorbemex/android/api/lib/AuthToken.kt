/*
 * Holds an auth token string and its payload for Gson, which fills fields by their serialized
 * names; payload stays uninitialized until set.
 */
package co.lorbemex.android.api.lib

import androidx.annotation.Keep
import co.lorbemex.android.AuthPayload
import com.google.gson.annotations.SerializedName

class AuthToken {

    @SerializedName("authToken")
    var authToken: String = ""

    @SerializedName("payload")
    lateinit var payload: AuthPayload

    @Keep
    constructor()

    constructor(authToken: String, payload: AuthPayload) {
        this.authToken = authToken
        this.payload = payload
    }

}
