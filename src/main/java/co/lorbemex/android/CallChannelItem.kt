/*
 * Builds a call channel entry whose enabled flag and phone number depend on which source type it
 * is built from.
 */
package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.channel.Channel

class CallChannelItem : Channel {
    val phoneNumber: String?

    constructor(voiceCallChannel: ChannelSettings) : super(voiceCallChannel) {
        // Settings-based entries are enabled only when the settings carry a phone number.
        isEnabled = voiceCallChannel.hasPhoneNumber()
        phoneNumber = voiceCallChannel.getPhoneNumber()
    }

    constructor(instantCallChannel: VoiceCallChannel) : super(instantCallChannel) {
        isEnabled = true
        phoneNumber = null
    }
}
