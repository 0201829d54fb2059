package co.lorbemex.android.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * What the support desk offers an end user who has waited long for an agent (GET
 * calls/{call_id}/deflections): an email, a scheduled call, a voicemail, or another phone number.
 */
@Parcelize
class CallDeflection(
    @SerializedName("email")
    var emailEnabled: Boolean = false,
    @SerializedName("scheduled_call")
    var scheduledCallEnabled: Boolean = false,
    @SerializedName("voicemail")
    var voicemailEnabled: Boolean = false,
    @SerializedName("phone")
    var phoneEnabled: Boolean = false,
    @SerializedName("phone_number")
    var phoneNumber: String? = null
) : Parcelable
