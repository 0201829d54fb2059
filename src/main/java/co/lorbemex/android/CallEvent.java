package co.lorbemex.android;

import android.text.TextUtils;
import com.google.gson.annotations.SerializedName;

/**
 * Details for any call event
 */
public class CallEvent {

    /**
     * Call event name
     */
    @SerializedName("name")
    public String eventName;

    /**
     * Call event details
     */
    @SerializedName("payload")
    public Payload eventData = new Payload();

    /**
     * Call event payload
     */
    public static class Payload {

        /**
         * Language setting for the specific call
         */
        @SerializedName("lang")
        public String language;

        /**
         * Selected menu id
         */
        @SerializedName("menu_id")
        public Integer menuId;

        /**
         * Id for the call
         */
        @SerializedName("call_id")
        public Integer callId;

        /**
         * Identifies that email enhancement is enabled
         */
        @SerializedName("enhanced")
        public Boolean isEmailEnhancementEnabled;

        /**
         * Deflection mode
         */
        @SerializedName("deflection_mode")
        public String deflectionMode;

        /**
         * Target menu id of the deflection
         */
        @SerializedName("to_menu_id")
        public Integer toMenuId;

        /**
         * Deflection type
         */
        @SerializedName("deflection_type")
        public String deflectionType;

        /**
         * Target URL of the deflection
         */
        @SerializedName("to_url")
        public String toUrl;

        /**
         * Target e-mail address of the deflection
         */
        @SerializedName("to_email")
        public String toEmail;

        /**
         * Target phone number of the deflection
         */
        @SerializedName("to_phone_number")
        public String toPhoneNumber;
    }

    /**
     * Normalize the deflection mode
     * @param mode the original mode
     * @return the normalized mode, or null if the mode is empty
     */
    public static String normalizeDeflectionMode(String mode) {
        // Returns null for a null or empty mode. Three known mode names are mapped to shorter
        // ones, for example "after_hour_deflection" becomes "after_hours". Any other non-empty
        // mode is returned unchanged, so unknown modes pass through as they are.
        if (!TextUtils.isEmpty(mode)) {
            if ("temporary_redirection".equals(mode)) {
                return "manual_redirection";
            } else if ("over_capacity_deflection".equals(mode)) {
                return "over_capacity";
            } else if ("after_hour_deflection".equals(mode)) {
                return "after_hours";
            } else {
                return mode;
            }
        }
        return null;
    }
}
