/*
 * A Channel built from ChannelSettings that also keeps an optional channel id.
 */
package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.channel.Channel

class ChannelWithId (
    channel: ChannelSettings,
    val channelId: String?
) : Channel(channel) {

    init {
        // A null isScheduleEnabled counts as disabled.
        isEnabled = channel.isScheduleEnabled == true
    }
}
