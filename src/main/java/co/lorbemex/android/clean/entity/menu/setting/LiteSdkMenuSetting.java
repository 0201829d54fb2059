/*
 * Gson-mapped lite-SDK setting for one menu: a key, a hidden flag, a redirect contact option and a
 * nested support page setting, each left at its default when absent.
 */
package co.lorbemex.android.clean.entity.menu.setting;

import androidx.annotation.Keep;

import co.lorbemex.android.clean.entity.menu.MenuContactOption;
import com.google.gson.annotations.SerializedName;

public class LiteSdkMenuSetting {

    @SerializedName("key")
    public String key;

    @SerializedName("hidden")
    public boolean isHidden;

    @SerializedName("redirect")
    public MenuContactOption redirect;

    @SerializedName("support_page")
    public SupportPageSetting supportPageSetting;

    @Keep
    public LiteSdkMenuSetting() {

    }
}
