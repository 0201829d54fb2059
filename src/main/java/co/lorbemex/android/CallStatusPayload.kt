package co.lorbemex.android

internal class CallStatusPayload {

    @cn_2("call") var call: Call? = null

    constructor()

    /**
     * Only the enums' string values are stored; a null reason leaves fail_reason null.
     */
    constructor(status: CallStatus, reason: CallEndReason?, failDetails: String?) {
        call = Call(status, reason, failDetails)
    }

    class Call {
        @cn_2("status") var status: String? = null
        @cn_2("fail_reason") var failReason: String? = null
        @cn_2("fail_details") var failDetails: String? = null

        constructor()

        constructor(status: CallStatus, reason: CallEndReason?, failDetails: String?) {
            this.status = status.value
            this.failReason = reason?.value
            this.failDetails = failDetails
        }
    }
}
