/*
 * Menu-level settings read by Gson: the skip flag and the pre-session smart action setting, each
 * null when its key is absent.
 */
package co.lorbemex.android.clean.entity.menu.setting

import androidx.annotation.Keep
import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionSetting
import java.io.Serializable
import com.google.gson.annotations.SerializedName

internal data class SdkMenuSetting @Keep constructor(
    @SerializedName("skip_enabled") val skipEnabled: Boolean? = null,
    @SerializedName("pre_session_smart_action") val preSessionSmartAction: PreSessionSmartActionSetting? = null
) : Serializable
