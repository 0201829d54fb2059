package co.lorbemex.android.clean.entity.company;

import androidx.annotation.Keep;

import co.lorbemex.android.SerializedName;

/**
 * One language entry and whether it is turned on.
 */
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
