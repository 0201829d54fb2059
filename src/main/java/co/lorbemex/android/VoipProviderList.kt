/*
 * Serializes VoIP providers as the array of their keys under voip_providers, mapped once at
 * construction.
 */
package co.lorbemex.android

import com.google.gson.annotations.SerializedName

internal class VoipProviderList(voipProviders: Array<VoipProvider>) {

    @SerializedName("voip_providers")
    val voipProviders = voipProviders.map { it.key }.toTypedArray()
}
