/*
 * Gson body mapping text and smartActionId to "text" and "smart_action_id"; @JvmField makes them
 * plain Java fields.
 */
package co.lorbemex.android

import com.google.gson.annotations.SerializedName

class SmartActionPayload(text: String, smartActionId: Int?) {
    @SerializedName("text")
    @JvmField
    var text: String = text

    @SerializedName("smart_action_id")
    @JvmField
    var smartActionId: Int? = smartActionId
}
