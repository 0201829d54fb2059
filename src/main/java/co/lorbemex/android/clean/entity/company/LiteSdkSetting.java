/*
 * Gson-mapped holder for one flag read from "enable_in_app", false when the key is absent.
 */
package co.lorbemex.android.clean.entity.company;

import androidx.annotation.Keep;
import com.google.gson.annotations.SerializedName;


public class LiteSdkSetting {

    @SerializedName("enable_in_app")
    public boolean isEnabledInApp;

    @Keep
    public LiteSdkSetting() {

    }
}
