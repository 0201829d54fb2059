/*
 * Channel whose phoneNumber holds the voicemail reason; it is enabled only when the settings
 * report a reason.
 */
package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.channel.Channel

class VoiceMailChannel(voiceCallChannel: ChannelSettings) :
    Channel(voiceCallChannel) {
    @JvmField
    val phoneNumber: String

    init {
        phoneNumber = voiceCallChannel.voicemailReason
        isEnabled = voiceCallChannel.hasVoicemailReason()
    }
}
