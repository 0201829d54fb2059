/*
 * Gson-mapped support page setting: an enabled flag, a URL and a contact option, with the flag
 * false and the others null when their keys are absent.
 */
package co.lorbemex.android.clean.entity.menu.setting;

import androidx.annotation.Keep;

import co.lorbemex.android.clean.entity.menu.MenuContactOption;
import com.google.gson.annotations.SerializedName;

public class SupportPageSetting {

    @SerializedName("enabled")
    public boolean isEnabled;

    @SerializedName("url")
    public String url;

    @SerializedName("contact")
    public MenuContactOption contact;

    @Keep
    public SupportPageSetting() {

    }
}
