/*
 * Voice call channel that is enabled only when the settings' instant flag is true; null counts as
 * false.
 */
package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.channel.Channel

class VoiceCallChannel(voiceCallChannel: ChannelSettings) : Channel(voiceCallChannel) {

    init {
        isEnabled = voiceCallChannel.getIsInstantEnabled() == true
    }
}
