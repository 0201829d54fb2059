/*
 * Holds the pre-session smart action statuses and decides whether they apply to a chosen channel
 * of a menu. The decision combines the menu channel's isPsaEnabled flag with whether any status
 * object is present.
 */
package co.lorbemex.android.clean.entity.psa

import androidx.annotation.Keep
import co.lorbemex.android.ChannelSettings
import co.lorbemex.android.ChatChannel
import co.lorbemex.android.EmailChannel
import co.lorbemex.android.VoiceCallChannel
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.clean.entity.menu.channel.Channel
import java.io.Serializable
import com.google.gson.annotations.SerializedName

internal data class PreSessionSmartActionSetting @Keep constructor(
    @SerializedName("skip_enabled") val skipEnabled: Boolean? = null,
    @SerializedName("verification") val verification: PreSessionSmartActionStatus? = null,
    @SerializedName("photo") val photo: PreSessionSmartActionStatus? = null,
    @SerializedName("screenshot") val screenshot: PreSessionSmartActionStatus? = null,
    @SerializedName("video") val video: PreSessionSmartActionStatus? = null,
    @SerializedName("text") val text: PreSessionSmartActionStatus? = null
) : Serializable {

    /**
     * ChannelSettings is matched in the same branch as VoiceCallChannel, so it is checked against
     * the menu's voice call channel. Any other channel type, or a null channel, is never treated
     * as disabled.
     */
    fun isSmartActionAvailable(selectedMenu: Menu, channel: Channel?): Boolean {
        // Only a channel that exists in the menu with smart actions turned off blocks them
        val isChannelDisabled = when (channel) {
            is ChannelSettings,
            is VoiceCallChannel ->
                selectedMenu.getOrCreateChannels()?.voiceCallChannel?.let { !it.isPsaEnabled } ?: false
            is ChatChannel ->
                selectedMenu.getOrCreateChannels()?.chatChannel?.let { !it.isPsaEnabled } ?: false
            is EmailChannel ->
                selectedMenu.getOrCreateChannels()?.emailChannel?.let { !it.isPsaEnabled } ?: false
            else -> false
        }

        // Needs at least one non-null status. A status whose enabled is false still counts,
        // because only non-null is tested. For example, with only photo set and the menu's chat
        // channel isPsaEnabled true, a ChatChannel gives true.
        return !isChannelDisabled && listOf(
                verification,
                photo,
                screenshot,
                video,
                text
        ).any { it != null }
    }
}
