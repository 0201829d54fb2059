/*
 * Gson-serialized body that nests a "call" object. Its status and fail_reason strings are the keys
 * of CallStatus and CallEndReason. A null reason leaves fail_reason null. The no-argument
 * constructors let Gson build empty instances during deserialization.
 */
package co.lorbemex.android

import com.google.gson.annotations.SerializedName

class CallStatusPayload {

    @SerializedName("call") var call: Call? = null

    constructor()

    constructor(status: CallStatus, reason: CallEndReason?, failDetails: String?) {
        call = Call(status, reason, failDetails)
    }

    class Call {
        @SerializedName("status") var status: String? = null
        @SerializedName("fail_reason") var failReason: String? = null
        @SerializedName("fail_details") var failDetails: String? = null

        constructor()

        constructor(status: CallStatus, reason: CallEndReason?, failDetails: String?) {
            this.status = status.key
            this.failReason = reason?.key
            this.failDetails = failDetails
        }
    }
}
