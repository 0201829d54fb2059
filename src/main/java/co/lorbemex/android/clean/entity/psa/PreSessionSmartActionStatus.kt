/*
 * One smart action's title, description and enabled flag as read by Gson; each stays null when its
 * key is absent.
 */
package co.lorbemex.android.clean.entity.psa

import androidx.annotation.Keep
import java.io.Serializable
import com.google.gson.annotations.SerializedName

internal data class PreSessionSmartActionStatus @Keep constructor(
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("enabled") val enabled: Boolean? = null
) : Serializable
