package co.lorbemex.android.clean.entity.menu

import android.app.Application
import co.lorbemex.android.CallChannelItem
import co.lorbemex.android.ChatChannel
import co.lorbemex.android.EmailChannel
import co.lorbemex.android.JsonConverter
import co.lorbemex.android.VoiceCallChannel
import co.lorbemex.android.VoiceMailChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Contact support: a menu's channels, as the support desk sends them, decide which ways
 * to reach support the menu offers, in a fixed order (email, chat, then one voice entry per enabled
 * option); a channel that is off, or an email channel without a valid address, is left out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MenuChannelsTest {

    private fun channelsOf(json: String) =
        JsonConverter.getInstance().fromJson(json, Menu::class.java).getOrCreateChannels().getEnabledChannels()
            .map { it.javaClass }

    @Test
    fun enabledChannelsInOrder() {
        val json = """{"id":1,"name":"Trip help","channels":{
            "email":{"enabled":true,"email":"help@example.com"},
            "chat":{"enabled":true},
            "voice_call":{"enabled":true,"instant_enabled":true,"schedule_enabled":false,
                          "phone_number":"+15550100","voicemail_reason":"after_hours"}}}"""
        assertEquals(
            listOf(EmailChannel::class.java, ChatChannel::class.java, VoiceCallChannel::class.java,
                CallChannelItem::class.java, VoiceMailChannel::class.java),
            channelsOf(json)
        )
    }

    @Test
    fun disabledChannelsAndABadEmailAddressAreLeftOut() {
        val json = """{"id":2,"name":"Payments","channels":{
            "email":{"enabled":true,"email":"not an address"},
            "chat":{"enabled":false},
            "voice_call":{"enabled":true,"instant_enabled":false,"phone_number":""}}}"""
        assertEquals(emptyList<Class<*>>(), channelsOf(json))
    }
}
