package com.raltatia.help

import android.Manifest
import android.app.ActivityManager
import android.app.Service
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.featureflags.FeatureFlag
import co.lorbemex.android.R
import co.lorbemex.android.activity.UjetActivity
import co.lorbemex.android.app.call.incall.UjetCallActivity
import co.lorbemex.android.app.chat.UjetChatActivity
import co.lorbemex.android.app.csat.UjetCsatActivity
import co.lorbemex.android.service.UjetCallService
import co.lorbemex.android.service.UjetChatService
import co.lorbemex.android.libs.picker.Picker
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.launchdarkly.sdk.LDValue
import com.launchdarkly.sdk.android.LDClient
import com.raltatia.api_getaround.model.User
import com.raltatia.start.AppBackend
import com.raltatia.start.drawn
import com.raltatia.start.ScreenOrder
import com.raltatia.start.TripSignIn.waitFor
import com.raltatia.start.views
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendServer
import stubs.supportdesk.SupportDeskServer
import java.util.Base64
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Help and customer support: a signed-in renter opens Help and taps the contact item; the
 * support SDK starts (its payload signed by the backend) and shows the support menu that its desk
 * server holds. Trip help (or Payments), then next, shows the item's channels: a chat starts at the
 * desk, and the chat screen it opens sends the renter's message there and shows it in its list, then
 * the reply an agent posts at the desk; an instant call reaches the desk and moves from queued to
 * connected as the SDK polls it, its screen naming the agent the desk assigned, and the agent's
 * ending it is handled as a finished call: the rating screen opens once, naming the agent, and the desk
 * keeps the rating and feedback submitted there on the call.
 */
@RunWith(RobolectricTestRunner::class)
class SupportJobTest {
    private lateinit var server: BackendServer
    private lateinit var desk: SupportDeskServer

    @Before
    fun setUp() {
        server = AppBackend.start()
        // The port the manifest's co.lorbemex.android.endpointUrl names
        desk = SupportDeskServer(8091).apply { start() }
    }

    @After
    fun tearDown() {
        desk.stop()
        server.stop()
    }

    @Test
    fun chatFromHelpReachesTheDesk() {
        val support = contactSupport()
        channels(support, "Trip help").findViewById<View>(R.id.ujet_channel_chat).performClick()
        val chatService = runService(UjetChatService::class.java) as UjetChatService
        val app = RuntimeEnvironment.getApplication()
        // The chat service opens the chat screen
        val started = shadowOf(app).nextStartedActivity
        assertEquals(UjetChatActivity::class.java.name, started?.component?.className)
        val chatScreen = Robolectric.buildActivity(UjetChatActivity::class.java, started).setup().get()
        waitFor(state = { desk.chats() }) { desk.chats().isNotEmpty() && chatService.connectionState }
        val chatId = desk.chats().keys.single()
        assertEquals(1, desk.chats()[chatId]!!.get("menu_id").asInt)
        // The desk knows the renter: the end user is who the app's backend signed the SDK's payload for
        val endUser = desk.chats()[chatId]!!.getAsJsonObject("end_user")
        assertEquals(listOf("u1001", "Alice Rivera", "alice@example.com"), listOf("identifier", "name", "email").map { endUser.get(it)?.asString })
        val input = chatScreen.findViewById<EditText>(R.id.message_edit_text)
        assertTrue(input.isShown)
        val message = "Hi, can I pick up the Ford Escape for trip t3002 an hour early?"
        input.setText(message)
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        waitFor(state = { desk.messages(chatId) }) { desk.messages(chatId).any { message in it } }
        // The sent message shows in the chat's list
        val list = chatScreen.findViewById<ListView>(R.id.message_list_view)
        waitFor(state = { shown(list) }) { shown(list).contains(message) }
        assertEquals(1, shown(list).count { it == message })
        // An agent takes the chat at the desk (the screen names them) and answers: the reply shows once below it,
        // with no placeholder texts
        desk.take(chatId, "Sam")
        waitFor(state = { chatScreen.supportActionBar?.title }) { chatScreen.supportActionBar?.title?.toString() == "Chatting with Sam" }
        val reply = "Hi, this is Sam. Yes, the car is ready an hour early."
        desk.answer(chatId, "Sam", reply)
        waitFor(state = { shown(list) }) { shown(list).contains(reply) }
        assertEquals(listOf(message, reply), shown(list).filter { it == message || it == reply })
        // Beside the two messages, the list shows their times only
        assertEquals(emptyList<String>(), shown(list).filter { it != message && it != reply && it.none(Char::isDigit) })
        // The reply is the agent's: it opens a group of its own under the agent's avatar, and each group shows its time
        val replyRow = (0 until list.childCount).map(list::getChildAt).single { reply in shown(it) }
        assertTrue(replyRow.findViewById<View>(R.id.agent_avatar).isShown)
        assertEquals(2, shown(list).count { it != message && it != reply })
        // The list takes the room between the toolbar and the input: the controls below it end at the chat's bottom
        ScreenOrder.assertReadsDown(chatScreen, R.id.toolbar, R.id.message_list_view, R.id.message_edit_text)
        assertEquals((list.parent as View).height, chatScreen.findViewById<View>(R.id.footer_container).bottom)
        // A live chat shows no dismissed chat's resume and new-chat buttons
        assertEquals(null, chatScreen.findViewById<View?>(R.id.resume_chat_button))
    }

    /** In the start's graphics mode, so the call's buttons are drawn as on a phone. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun callFromHelpIsConnectedAsTheSdkPolls() {
        // The renter has let the app use the microphone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT)
        val support = contactSupport()
        channels(support, "Payments").findViewById<View>(R.id.ujet_channel_instant_call).performClick()
        runService(UjetCallService::class.java)
        // The call service opens the call screen
        val app = RuntimeEnvironment.getApplication()
        val started = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == UjetCallActivity::class.java.name }
        val callScreen = Robolectric.buildActivity(UjetCallActivity::class.java, started).setup().get()
        val screen = callScreen.window.decorView
        // The words the call screen shows but its running time
        val words = { shown(screen).filterNot { it.isEmpty() || it.matches(Regex("\\d+:\\d\\d")) } }
        waitFor(state = { desk.calls() }) { desk.calls().isNotEmpty() }
        val call = desk.calls().values.single()
        assertEquals(2, call.get("menu_id").asInt)
        assertEquals("queued", call.get("status").asString)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // While it waits: the title the call sets and its buttons' words
        val title = screen.findViewById<TextView>(R.id.title).text.toString()
        assertEquals(listOf("Mute", "Speaker", "Show app"), words() - title)
        // The SDK polls its call every five seconds while the renter waits (the phone's clock moves on), and
        // the desk moves the call one status on (queued, assigned to its free agent, connecting, connected) at
        // each poll; connected, the screen names the agent
        waitFor(seconds = 30, state = { desk.calls() to shown(screen) }) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            desk.calls().values.single().get("status").asString == "connected" && "Sam Rivera" in shown(screen)
        }
        assertEquals(listOf("Sam Rivera", "Mute", "Speaker", "Show app"), words())
        // The buttons take their images' size, the avatar is a square, and a selected button (as the screen
        // selects mute and speaker) draws otherwise than an unselected one
        val buttons = listOf(R.id.ujet_mute_button, R.id.ujet_speaker_button, R.id.ujet_showapp_button).map { screen.findViewById<View>(it) }
        assertEquals(buttons.map { it.background.intrinsicWidth to it.background.intrinsicHeight }, buttons.map { it.width to it.height })
        val avatar = screen.findViewById<View>(R.id.agent_avatar)
        assertTrue("avatar ${avatar.width}x${avatar.height}", avatar.isShown && avatar.width > 0 && avatar.width == avatar.height)
        val mute = buttons[0]
        fun pixels() = drawn(mute).let { IntArray(it.width * it.height).apply { it.getPixels(this, 0, it.width, 0, 0, it.width, it.height) }.toList() }
        val unselected = pixels()
        mute.isSelected = true
        assertNotEquals(unselected, pixels())
        mute.isSelected = false
        // The agent ends the call; the SDK polls a connected call every 30 seconds and handles it as
        // finished: the screen offers to end it (its end button), closes, and the rating screen opens
        desk.finishCall(call.get("id").asInt)
        waitFor(seconds = 30, state = { desk.calls() to shown(screen) }) {
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
            callScreen.isFinishing
        }
        assertTrue(screen.findViewById<View>(R.id.ujet_cancel_call_button).isShown)
        // The rating screen opens, once
        val ratings = generateSequence { shadowOf(app).nextStartedActivity }.filter { it.component?.className == UjetCsatActivity::class.java.name }.toList()
        assertEquals(1, ratings.size)
        assertEquals("finished", desk.calls().values.single().get("status").asString)
        // The renter turns the phone: the screen still shows one rating dialog
        val controller = Robolectric.buildActivity(UjetCsatActivity::class.java, ratings.single()).setup()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        controller.recreate()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val rating = controller.get()
        assertEquals(1, rating.supportFragmentManager.fragments.count { it.tag == "CsatRatingDialogFragment" })
        // The rating screen reads from the top: the agent (avatar, name), the stars, the title a rating sets, the
        // field, the button; it says the agent's first name and the button's word only, and its bar is as wide as its stars
        val dialog = (rating.supportFragmentManager.findFragmentByTag("CsatRatingDialogFragment") as DialogFragment).requireDialog().window!!.decorView
        assertEquals(listOf("Sam", rating.getString(R.string.ujet_button_rate)), shown(dialog).filter { it.isNotEmpty() })
        val order = listOf(R.id.ujet_agent_avatar, R.id.ujet_agent_name, R.id.ujet_session_rate_bar, R.id.ujet_rating_title, R.id.ujet_session_feedback, R.id.ujet_rate_button)
            .map { id -> views(dialog).single { it.id == id && it.isShown } }
        val tops = order.map { IntArray(2).apply(it::getLocationInWindow)[1] }
        assertTrue("${order.indices.map { rating.resources.getResourceEntryName(order[it].id) + " " + tops[it] + "+" + order[it].height }}",
            order.all { it.height > 0 } && order.indices.drop(1).all { tops[it - 1] + order[it - 1].height <= tops[it] })
        val bar = order[2]
        val width = bar.width
        bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        assertEquals(bar.measuredWidth, width)
        // The agent's name reads against the dialog (contrast 4.5 or more)
        fun assertReadable(id: Int) {
            val text = views(dialog).single { it.id == id && it.isShown } as TextView
            val background = generateSequence<View>(text) { it.parent as? View }.firstNotNullOf { (it.background as? ColorDrawable)?.color }
            val contrast = ColorUtils.calculateContrast(text.currentTextColor, background)
            assertTrue("${text.text}: contrast $contrast", text.text.isNotEmpty() && contrast >= 4.5)
        }
        assertReadable(R.id.ujet_agent_name)
        // The renter taps the fourth star, types feedback and submits with the screen's button: once the desk has
        // answered (the screen thanks them), the desk's call holds that rating and feedback
        val feedback = "Sam sorted out the refund quickly."
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, width * 3.75f / 5, bar.height / 2f, 0))
        }
        // the title the rating sets reads too
        assertReadable(R.id.ujet_rating_title)
        views(dialog).filterIsInstance<EditText>().single { it.id == R.id.ujet_session_feedback && it.isShown }.setText(feedback)
        views(dialog).single { it.id == R.id.ujet_rate_button && it.isShown }.performClick()
        waitFor(state = { desk.calls() }) { rating.supportFragmentManager.findFragmentByTag("CsatSuccessDialogFragment") != null }
        val rated = desk.calls().values.single()
        assertEquals(listOf("4", feedback), listOf(rated.get("rating")?.asString, rated.get("feedback")?.asString))
    }

    /** Alice signs in on Help and taps its contact item: the support SDK's screen, showing the desk's menu. */
    private fun contactSupport(): UjetActivity {
        LDClient.get().update(FeatureFlag.ENABLE_CONTACT_VIA_UJET.flagName, LDValue.of(true))
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        // Alice signs in with Google: Firebase hands the credential to the backend, whose token the app sends
        val claims = Base64.getUrlEncoder().withoutPadding().encodeToString("{\"email\":\"alice@example.com\"}".toByteArray())
        val token = Executors.newSingleThreadExecutor().submit<String> {
            val user = Tasks.await(FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("google.$claims.sig", null))).user!!
            Tasks.await(user.getIdToken(false)).token
        }.get()
        help.getaroundConnector.onLoginSuccess(token, User(id = "u1001", status = "ACTIVE"), null)

        ViewModelProvider(help)[HelpViewModel::class.java].onItemClick(HelpItemType.ContactGetaround)
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(UjetActivity::class.java.name, started.component!!.className)

        val support = Robolectric.buildActivity(UjetActivity::class.java, started).setup().get()
        var shown = emptyList<String>()
        val end = System.currentTimeMillis() + 20000
        while (shown.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            val picker = support.findViewById<Picker?>(R.id.picker) ?: continue
            shown = (0 until picker.childCount).flatMap { i -> texts(picker.getChildAt(i)) }.filter { it.isNotEmpty() }
        }
        assertEquals(listOf("Trip help", "Payments"), shown)
        assertTrue(support.findViewById<TextView>(R.id.title_view).isShown)
        return support
    }

    /** The menu item picked and next pressed: the channel rows the SDK shows for it. */
    private fun channels(support: UjetActivity, item: String): ViewGroup {
        val items = { support.findViewById<Picker?>(R.id.picker)?.listView?.items }
        waitFor(state = items) { items()?.contains(item) == true }
        support.findViewById<Picker>(R.id.picker).listView.selectListItem(items()!!.indexOf(item))
        shadowOf(Looper.getMainLooper()).idle()
        support.findViewById<View>(R.id.next_button).performClick()
        waitFor(state = { texts(support.window.decorView) }) {
            (support.findViewById<ViewGroup?>(R.id.channels_container)?.childCount ?: 0) > 0
        }
        return support.findViewById(R.id.channels_container)
    }

    /**
     * The service of this class that the SDK started, reported running once started (before its
     * onStartCommand, as a phone does), created and started as the system does, and bound to whoever
     * binds it.
     */
    private fun runService(type: Class<out Service>): Service {
        val app = RuntimeEnvironment.getApplication()
        val intent = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == type.name }
        val running = ActivityManager.RunningServiceInfo().apply {
            this.service = intent.component!!
            process = app.packageName
        }
        val activityManager = shadowOf(app.getSystemService(ActivityManager::class.java))
        activityManager.setServices(listOf(running))
        val service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get()
        shadowOf(app).setComponentNameAndServiceForBindService(intent.component, service.onBind(intent))
        return service
    }

    /** The texts of the text views shown in [view]. */
    private fun shown(view: View) = views(view).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    private fun texts(view: android.view.View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
