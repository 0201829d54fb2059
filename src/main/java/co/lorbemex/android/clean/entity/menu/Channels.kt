/*
 * Holds the channel sections read by Gson, each nullable and mapped by its serialized name, and
 * turns them into a menu list of enabled channels. getEnabledChannels fills the transient
 * enabledChannels list on first use, in a fixed order: email, chat, the voice call entries, video
 * and then external links. The list is transient, so it is left out of serialization and gets
 * rebuilt from the sections.
 */
package co.lorbemex.android.clean.entity.menu

import androidx.annotation.Keep
import co.lorbemex.android.CallChannelItem
import co.lorbemex.android.ChannelSettings
import co.lorbemex.android.ChannelWithId
import co.lorbemex.android.ChatChannel
import co.lorbemex.android.DefaultChannel
import co.lorbemex.android.EmailChannel
import co.lorbemex.android.VoiceCallChannel
import co.lorbemex.android.VoiceMailChannel
import co.lorbemex.android.clean.entity.menu.channel.Channel
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLinks
import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * Class to hold the information of channels
 */
data class Channels @Keep constructor(
    @SerializedName("email")
    val emailChannel: EmailChannel? = null,
    @SerializedName("chat")
    val chatChannel: ChatChannel? = null,
    @SerializedName("video_call")
    val videoCallChannel: DefaultChannel? = null,
    @SerializedName("voice_call")
    @JvmField
    val voiceCallChannel: ChannelSettings? = null,
    @SerializedName("external_deflection_link")
    val externalDeflectionLinks: ExternalDeflectionLinks? = null,
    @JvmField
    @Transient
    var enabledChannels: MutableList<Channel> = ArrayList()
) : Serializable {

    /**
     * Builds the list only while it is empty, so when nothing is enabled the checks run again on
     * every call. The same mutable list is returned each time, which means a caller that changes
     * it also changes the cached result.
     */
    fun getEnabledChannels(): MutableList<Channel> {
        if (enabledChannels.isEmpty()) {
            emailChannel?.let { channel ->
                if (channel.isEnabled) {
                    enabledChannels.add(channel)
                }
            }
            chatChannel?.let { channel ->
                if (channel.isEnabled) {
                    enabledChannels.add(channel)
                }
            }
            // One voice_call section can add up to four entries: scheduled (wrapped with
            // deflectionType as its id), instant, phone number and voicemail, always in that
            // order.
            voiceCallChannel?.let { channel ->
                if (channel.isScheduleEnabled == true) {
                    enabledChannels.add(
                        ChannelWithId(
                            channel = channel,
                            channelId = channel.deflectionType
                        )
                    )
                }
                if (channel.isInstantEnabled == true) {
                    enabledChannels.add(VoiceCallChannel(channel))
                }
                if (channel.hasPhoneNumber()) {
                    enabledChannels.add(CallChannelItem(channel))
                }
                if (channel.hasVoicemailReason()) {
                    enabledChannels.add(VoiceMailChannel(channel))
                }
            }
            videoCallChannel?.let { channel ->
                if (channel.isEnabled) {
                    enabledChannels.add(channel)
                }
            }
            externalDeflectionLinks?.let { links ->
                if (links.isEnabled) {
                    val menuEntries = links.links
                    // The whole links object becomes a single menu entry, and only when its list
                    // is non-null, non-empty and has at least one enabled link.
                    if (!menuEntries.isNullOrEmpty() && menuEntries.any { it.enabled }) {
                        enabledChannels.add(links)
                    }
                }
            }
        }
        return enabledChannels
    }
}
