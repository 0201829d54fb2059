/*
 * Wait time setting with an enabled flag and an integer threshold, both null when missing from the
 * JSON.
 */
package co.lorbemex.android.clean.entity.psa

import androidx.annotation.Keep
import java.io.Serializable
import com.google.gson.annotations.SerializedName

internal data class PreSessionSmartActionWaitTime @Keep constructor(
    @SerializedName("enabled") val enabled: Boolean? = null,
    @SerializedName("threshold") val threshold: Int? = null
) : Serializable
