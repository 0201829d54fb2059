package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback

open class CustomDataSender(val api: ApiManager) {
    private val sentTimestamps = HashMap<String, Long>()

    fun sendCustomData(config: ConfigResponse) {
        sendCustomData(config, true)
        sendCustomData(config, false)
    }

    // A zero timestamp marks a send in progress and every failure decreases it by one.
    // In order to limit the number of tasks, it stops trying to send once the timestamp
    // is less than -3
    private fun sendCustomData(config: ConfigResponse, signed: Boolean) {
        // The key joins name, id and payload kind, so each config and payload keeps its own send
        // state and two configs with equal name and id share one per payload.
        val key = "${config.urlPath}@${config.id}" + if (signed) "#signed" else "#unsigned"
        val timestamp = sentTimestamps[key]
        if (timestamp == null) {
            // Claiming the key before any request starts makes a repeat call for the same config
            // return early while this one is pending.
            sentTimestamps[key] = 0
        } else if (timestamp < 0 && timestamp >= -3) {
            // Failed to send the custom data before, so try again
        } else {
            // Already sent or still in progress
            return
        }
        val callback = object : TaskCallback<Map<*, *>> {
            override fun onTaskSuccess(o: Map<*, *>?) {
                @Suppress("UNCHECKED_CAST")
                val result = o as Map<String, String>
                val timestamp = System.currentTimeMillis()
                // A success stores the current time, which is positive, so later calls for this
                // key take the already-sent branch.
                sentTimestamps[key] = timestamp
                Logger.info("Succeed to send the custom data for %s at %d", key, timestamp)
            }

            override fun onTaskFailure() {
                val timestamp = sentTimestamps[key]
                if (timestamp == null) {
                    sentTimestamps[key] = -1
                } else {
                    sentTimestamps[key] = timestamp - 1
                }
                // Each failure lowers the counter and calls again. At -1, -2 and -3 a retry runs,
                // and at -4 the call returns, so one chain makes at most three retries after the
                // first attempt.
                sendCustomData(config, signed)
            }
        }
        Logger.verbose("Begin to send the custom data")
        // Signed and unsigned data go out as separate requests, each with its own callback and
        // counter.
        if (signed) api.authenticator.getAuthToken()
            ?.apply {
                api.sendCustomData(
                    config,
                    SignedPayload.signed(authToken),
                    callback
                )
            }
            ?: Logger.warning("Signed Custom data doesn't exists")
        if (!signed) api.ujetContext.ujetCustomData
            ?.apply {
                api.sendCustomData(
                    config,
                    SignedPayload.unsigned(data),
                    callback
                )
            }
            ?: Logger.warning("Unsigned Custom data doesn't exists")
    }
}
