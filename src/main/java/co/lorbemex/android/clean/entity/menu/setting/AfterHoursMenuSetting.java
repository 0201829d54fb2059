/*
 * Gson-mapped after-hours setting for a menu, holding an optional nested message that stays null
 * when the "message" key is absent.
 */
package co.lorbemex.android.clean.entity.menu.setting;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import com.google.gson.annotations.SerializedName;


public class AfterHoursMenuSetting {

    @Nullable
    @SerializedName("message")
    public Message message;

    @Keep
    public AfterHoursMenuSetting() {

    }

    /**
     * Text and header strings plus enabled and customised flags, with each flag false when its key
     * is missing.
     */
    public static class Message {

        @SerializedName("text")
        public String text;

        @SerializedName("header")
        public String header;

        @SerializedName("enabled")
        public boolean isEnabled;

        @SerializedName("customized")
        public boolean isCustomized;

        @Keep
        public Message() {

        }
    }
}
