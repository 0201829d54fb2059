/*
 * Gson-mapped FAQ link and enabled flag, combined by a single availability check.
 */
package co.lorbemex.android.clean.entity.company;

import android.text.TextUtils;

import androidx.annotation.Keep;
import com.google.gson.annotations.SerializedName;


public class FaqSetting {

    @SerializedName("url")
    public String url;

    @SerializedName("enabled")
    public boolean isEnabled;

    @Keep
    public FaqSetting() {

    }

    /**
     * True only when the flag is set and the URL is neither null nor empty; an enabled setting
     * with "" yields false.
     */
    public boolean isAvailable() {
        return isEnabled && !TextUtils.isEmpty(url);
    }
}
