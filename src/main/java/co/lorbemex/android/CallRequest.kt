/*
 * Holds the body of a call request, with Gson field names given by the SerializedName annotations
 * and a nested CallOptions for the call's settings.
 */
package co.lorbemex.android

import java.util.Locale
import com.google.gson.annotations.SerializedName

class CallRequest {

    @SerializedName("verifiable")
    @JvmField var verifiable: Boolean = false

    @SerializedName("phone_number")
    @JvmField var phoneNumber: String? = null

    /**
     * Starts as an empty CallOptions, so a new request carries a call object unless this is set to
     * null.
     */
    @SerializedName("call")
    @JvmField var call: CallOptions? = CallOptions()

    /**
     * Reports only whether a phone number is set, never the number itself.
     */
    override fun toString(): String {
        return String.format(Locale.ENGLISH, "%s{verifiable=%s, phoneNumber=%s, call=%s}",
                this::class.java.simpleName, verifiable, phoneNumber != null, call)
    }

    class CallOptions {
        @SerializedName("menu_id")
        @JvmField var menuId: Int? = null

        @SerializedName("type")
        @JvmField var callType: String? = null

        @SerializedName("voicemail_reason")
        @JvmField var voicemailReason: String? = null

        @SerializedName("voip_provider")
        @JvmField var voipProvider: String? = null

        @SerializedName("recording_permission")
        @JvmField var recordingPermission: String? = null

        @SerializedName("lang")
        @JvmField var language: String? = null

        @SerializedName("scheduled_at")
        @JvmField var scheduledAt: String? = null

        @SerializedName("ticket_id")
        @JvmField var ticketId: String? = null

        /**
         * A null menuId prints as null under %d, so unset fields don't make this fail.
         */
        override fun toString(): String {
            return String.format(Locale.ENGLISH,
                    "%s{menuId=%d, type=%s, voicemail=%s, voip=%s, lang=%s, scheduled=%s, ticketId=%s}",
                    this::class.java.simpleName, menuId, callType, voicemailReason,
                    voipProvider, language, scheduledAt, ticketId)
        }
    }

    companion object
}
