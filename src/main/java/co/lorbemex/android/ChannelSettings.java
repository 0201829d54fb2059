/*
 * Gson-mapped channel settings that extend Channel with recording, schedule, deflection, phone
 * number, voicemail and instant options; the has-methods treat null and empty strings alike as
 * absent.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.channel.Channel;
import com.google.gson.annotations.SerializedName;

public final class ChannelSettings extends Channel {
    @SerializedName("recording_option")
    public String recordingOption;
    /**
     * The Boolean wrappers stay null when their key is missing from the JSON, so their getters can
     * return null and unboxing them directly would throw.
     */
    @SerializedName("schedule_enabled")
    public Boolean isScheduleEnabled;
    @SerializedName("schedule_deflection_type")
    public String deflectionType;
    @SerializedName("phone_number")
    public String phoneNumber;
    @SerializedName("voicemail_reason")
    public String voicemailReason;
    @SerializedName("voicemail_enabled")
    public Boolean voicemailEnabled;
    @SerializedName("instant_enabled")
    public Boolean isInstantEnabled;

    /**
     * Reports presence only for a non-null string of length one or more, so a null number and a
     * zero-length number both give false.
     */
    public final boolean hasPhoneNumber() {
        CharSequence charSequence = this.phoneNumber;
        return !(charSequence == null || charSequence.length() == 0);
    }

    public final String getPhoneNumber() {
        return this.phoneNumber;
    }

    /**
     * Uses the same null-or-zero-length test as hasPhoneNumber.
     */
    public final boolean hasVoicemailReason() {
        CharSequence charSequence = this.voicemailReason;
        return !(charSequence == null || charSequence.length() == 0);
    }

    public final String getVoicemailReason() {
        return this.voicemailReason;
    }

    public final Boolean getIsScheduleEnabled() {
        return this.isScheduleEnabled;
    }

    public final Boolean getIsInstantEnabled() {
        return this.isInstantEnabled;
    }
}
