/*
 * Checks that handing MenuEventHandler a chat-bot launch event starts ChatBotActivity with the
 * event's user and trip ids in the chat settings' meta fields. A Robolectric FragmentActivity
 * hosts the handler, and the started intent is read back from that activity's shadow.
 */
package app.taltanix

import android.app.Application
import androidx.fragment.app.FragmentActivity
import api.keys.AppConfig
import app.di3.ReleaseFlags
import chatbot.ChatBotActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import support.ada.embed.widget.AdaEmbedView

/** The trip menu's chat-bot launch: the chat bot opens for the user and the trip the event names. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MenuEventHandlerTest {
    @Test
    fun aChatBotLaunchOpensTheChatBotForItsUserAndTrip() {
        // setup() takes the activity through create, start and resume, so the shadow can record
        // the activities it starts.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val configs = AppConfig(activity, ReleaseFlags.productionRawIds, ReleaseFlags.IS_INTERNAL_FLAVOR)
        MenuEventHandler(activity, configs).handleEvent(LaunchEvent.LaunchChatBot("u1001", "t42"))

        // nextStartedActivity pops the first recorded intent, so the chat-bot launch must be the
        // first start the handler makes.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ChatBotActivity::class.java.name, started.component!!.className)
        // The settings travel as a Serializable extra under EXTRA_SETTINGS, and the two ids sit
        // under the g3_ keys of its meta fields.
        val fields = (started.getSerializableExtra("EXTRA_SETTINGS") as AdaEmbedView.Settings).metaFields
        assertEquals("u1001", fields["g3_user_id"])
        assertEquals("t42", fields["g3_viewing_trip_id"])
    }
}
