/*
 * Gson-mapped redirect option and its data; each predicate compares the option with a fixed name,
 * and because the literal is the receiver, a null option makes every one false.
 */
package co.lorbemex.android.clean.entity.menu;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import com.google.gson.annotations.SerializedName;


public class MenuContactOption {

    @Nullable
    @SerializedName("option")
    public String option;

    @Nullable
    @SerializedName("data")
    public String data;

    @Keep
    public MenuContactOption() {

    }

    public boolean isMessage() {
        return "message".equals(option);
    }

    public boolean isPhone() {
        return "phone".equals(option);
    }

    public boolean isUrl() {
        return "url".equals(option);
    }

    public boolean isVoicemail() {
        return "voicemail".equals(option);
    }
}
