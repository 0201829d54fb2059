package co.lorbemex.android.clean.entity.psa

import androidx.annotation.Keep
import co.lorbemex.android.SerializedName
import java.io.Serializable

/**
 * Either field may be null, so callers handle a missing threshold.
 */
internal data class PreSessionSmartActionWaitTime @Keep constructor(
    @SerializedName("enabled") val enabled: Boolean? = null,
    @SerializedName("threshold") val threshold: Int? = null
) : Serializable
