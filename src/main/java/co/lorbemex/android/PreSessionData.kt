/*
 * Gson model for pre-session data. Its smart_action object maps to the nested SmartAction type,
 * and each JSON field name is bound through SerializedName.
 */
package co.lorbemex.android

import com.google.gson.annotations.SerializedName

class PreSessionData {
    @SerializedName("smart_action")
    var preSessionData: SmartAction? = null

    /**
     * SmartAction is an inner class, so each instance belongs to an enclosing PreSessionData.
     */
    inner class SmartAction(
            @SerializedName("type")
            var type: String,
            @SerializedName("notified_at")
            var notifiedAt: String,
            @SerializedName("ended_at")
            var endedAt: String?,
            @SerializedName("mandatory")
            var mandatory: Boolean,
            @SerializedName("number_of_photos")
            var photosCount: Int,
            @SerializedName("status")
            var status: String
    )

    companion object
}
