/*
 * A channel whose only added field is the list of deflection links; a missing "links" key leaves
 * it null.
 */
package co.lorbemex.android.clean.entity.menu.channel

import androidx.annotation.Keep
import java.io.Serializable
import com.google.gson.annotations.SerializedName

data class ExternalDeflectionLinks @Keep constructor(
    @SerializedName("links") val links: List<ExternalDeflectionLink>? = null
) : Channel(), Serializable
