package co.lorbemex.android;

import com.google.gson.annotations.SerializedName;

/**
 * A support call as the support desk returns it (GET/PATCH calls/{id}): its status and type, the
 * VoIP provider, who takes part, and its scheduling and voicemail details.
 */
public class Call extends ConfigResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("call_type")
    public String type;

    @SerializedName("fail_reason")
    public String failReason;

    @SerializedName("voip_provider")
    public String voipProvider;

    @SerializedName("participants")
    public CallParticipant[] participants;

    @SerializedName("recording_permitted")
    public boolean recordingPermitted;

    @SerializedName("voicemail")
    public boolean voicemail;

    @SerializedName("voicemail_enabled")
    public boolean voicemailEnabled;

    @SerializedName("announcement_interval")
    public int announcementInterval;

    @SerializedName("deflection_action_time")
    public int reason;

    @SerializedName("scheduled_at")
    public String scheduledAt;

    @SerializedName("wait_time")
    public int waitTime;

    @Override
    public String getUrlPath() {
        return "calls";
    }

    public VoipProvider getProvider() {
        for (VoipProvider provider : VoipProvider.values()) {
            if (provider.key.equals(voipProvider)) {
                return provider;
            }
        }
        return null;
    }

    public boolean isVoicemail() {
        return voicemail;
    }

    public boolean canLeaveVoicemail() {
        return voicemailEnabled;
    }

    public String getScheduledAt() {
        return scheduledAt;
    }

    public int getWaitTime() {
        return waitTime;
    }

    /**
     * Finished or failed.
     */
    public boolean isEnded() {
        CallStatus callStatus = CallStatus.fromKey(status);
        return callStatus != null && callStatus.isEnded();
    }

    /**
     * Not over yet, whether waiting or connected.
     */
    public boolean isActive() {
        return !isEnded();
    }

    /**
     * Connecting, switching or connected: the end user is (being) put through.
     */
    public boolean isOngoing() {
        CallStatus callStatus = CallStatus.fromKey(status);
        return callStatus != null && callStatus.order >= CallStatus.Connecting.order
                && callStatus.order <= CallStatus.Connected.order;
    }
}
