package co.lorbemex.android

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

    companion object {}
}
