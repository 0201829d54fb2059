/*
 * Gson-mapped pairing of a language value from "lang" with its "enabled" flag, built either
 * reflectively or directly from both values.
 */
package co.lorbemex.android.clean.entity.company;

import androidx.annotation.Keep;
import com.google.gson.annotations.SerializedName;


public class Language {

    @SerializedName("lang")
    public String language;

    @SerializedName("enabled")
    public boolean enabled;

    @Keep
    public Language() {

    }

    public Language(String language, boolean enabled) {
        this.language = language;
        this.enabled = enabled;
    }
    
}
