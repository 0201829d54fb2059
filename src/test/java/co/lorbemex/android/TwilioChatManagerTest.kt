package co.lorbemex.android

import android.app.Application
import com.twilio.conversations.Conversation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date

/**
 * A support chat: a message the renter sends while the chat's client is not connected waits in
 * the queue. When the chat's conversation then reports it is fully synchronized, the queue is gone
 * through once, and the message, still not sendable, keeps waiting.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TwilioChatManagerTest {

    @Test
    fun queuedMessageWaitsWhileTheClientIsNotConnected() {
        val app = RuntimeEnvironment.getApplication()
        // The SDK's configuration, from the manifest, as its init makes it
        AppConfig.create(app, null)
        val manager = TwilioChatManager(app, ServiceLocator.createMainComponent(app), 1, 1, "CH1")
        val conversation = Conversation.create("CH1", "Trip help")
        manager.conversation = conversation
        val message = TextMessage(1, Date(), "Hello")
        manager.setInputListener(message)
        val sync = Thread { manager.onConversationSynchronizationChange(conversation) }
        sync.isDaemon = true
        sync.start()
        sync.join(5000)
        assertFalse("the queue is never emptied", sync.isAlive)
        assertEquals(listOf(message), manager.pendingMessages.toList())
    }
}
