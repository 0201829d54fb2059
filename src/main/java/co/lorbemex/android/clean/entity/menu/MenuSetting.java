/*
 * One element of a menu's settings array, where each of the three keys maps to an optional setting
 * object. Menu scans these elements for its SDK and after-hours entries. Any one element may carry
 * several of these entries or none.
 */
package co.lorbemex.android.clean.entity.menu;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import co.lorbemex.android.clean.entity.menu.setting.AfterHoursMenuSetting;
import co.lorbemex.android.clean.entity.menu.setting.LiteSdkMenuSetting;
import co.lorbemex.android.clean.entity.menu.setting.SdkMenuSetting;
import com.google.gson.annotations.SerializedName;

public class MenuSetting {

    @Nullable
    @SerializedName("after_hours")
    public AfterHoursMenuSetting afterHoursMenuSetting;

    @Nullable
    @SerializedName("sdk")
    public SdkMenuSetting sdkMenuSetting;

    @Nullable
    @SerializedName("lite_sdk")
    public LiteSdkMenuSetting liteSdkMenuSetting;

    @Keep
    public MenuSetting() {

    }
}
