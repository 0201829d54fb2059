/*
 * Gson request body naming the deflection channel; VIRTUAL_AGENT is a shared preset for the
 * virtual_agent channel.
 */
package co.lorbemex.android

import com.google.gson.annotations.SerializedName

data class EscalationRequest(
    @SerializedName("deflection_channel")
    val deflectionChannel: String? = null
) {

    companion object {
        val VIRTUAL_AGENT = EscalationRequest("virtual_agent")
    }
}
