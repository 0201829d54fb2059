package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.channel.Channel;

public final class ChannelSettings extends Channel {
    @JsonField("recording_option")
    public String recordingOption;
    @JsonField("schedule_enabled")
    public Boolean isScheduleEnabled;
    @JsonField("schedule_deflection_type")
    public String deflectionType;
    @JsonField("phone_number")
    public String phoneNumber;
    @JsonField("voicemail_reason")
    public String voicemailReason;
    @JsonField("voicemail_enabled")
    public Boolean voicemailEnabled;
    @JsonField("instant_enabled")
    public Boolean isInstantEnabled;

    /**
     * False for both null and an empty string.
     */
    public final boolean hasPhoneNumber() {
        CharSequence charSequence = this.phoneNumber;
        return !(charSequence == null || charSequence.length() == 0);
    }

    public final String getPhoneNumber() {
        return this.phoneNumber;
    }

    /**
     * Same rule as hasPhoneNumber: null and "" both count as absent.
     */
    public final boolean hasVoicemailReason() {
        CharSequence charSequence = this.voicemailReason;
        return !(charSequence == null || charSequence.length() == 0);
    }

    public final String getVoicemailReason() {
        return this.voicemailReason;
    }

    /**
     * The Boolean flags are boxed, so these getters return null when a flag was never set.
     */
    public final Boolean getIsScheduleEnabled() {
        return this.isScheduleEnabled;
    }

    public final Boolean getIsInstantEnabled() {
        return this.isInstantEnabled;
    }
}
