package co.lorbemex.android;

import com.google.gson.annotations.SerializedName;

/**
 * Value object for the parsed enabled and feedback flags.
 */
public class CsatSetting {
    /**
     * JsonName maps each field to its JSON key; both flags default to false.
     */
    @SerializedName("enabled")
    public boolean enabled;
    @SerializedName("feedback_enabled")
    public boolean feedbackEnabled;

    public CsatSetting(boolean enabled) {
        this.enabled = enabled;
    }

    public CsatSetting() {
    }
}
