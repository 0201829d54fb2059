/*
 * Gson-mapped body that carries either a signed string or a nested map of unsigned data. Each
 * factory method fills one form, and the setters are private so only these factories set the
 * fields.
 */
package co.lorbemex.android

import com.google.gson.annotations.SerializedName

class SignedPayload {
    @SerializedName("signed")
    var signed = false
        private set

    @SerializedName("signed_data")
    var signedData: String? = null
        private set

    @SerializedName("data")
    var unsignedData: Map<String, Map<String, Any>>? = null
        private set

    companion object {
        @JvmStatic
        fun signed(signedData: String?): SignedPayload = SignedPayload().apply {
            signed = true
            this.signedData = signedData
        }

        @JvmStatic
        fun unsigned(data: Map<String, Map<String, Any>>?): SignedPayload = SignedPayload().apply { unsignedData = data }
    }
}
