/*
 * Hosts the chat screen. The companion launcher opens it only while the chat service runs.
 * onCreate themes the toolbar and status bar, reads error extras from the launching intent and
 * adds one ChatFragment under the tag "ChatFragment". readErrorExtras sets errorMessage and
 * errorType, which onCreate and onNewIntent pass to ChatFragment.newInstance, so it must run
 * before the fragment is built. onNewIntent replaces the current fragment with a fresh one
 * carrying the new intent's error state.
 */
package co.lorbemex.android.app.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.Logger
import co.lorbemex.android.R
import co.lorbemex.android.ServiceLocator
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.service.UjetChatService
import java.util.Locale

class UjetChatActivity : BaseActivity() {

    companion object Companion {
        /**
         * Returns without launching when UjetChatService is not running, and the warning log is
         * the only trace. NEW_TASK lets a non-activity context start it, and REORDER_TO_FRONT
         * brings a running instance forward, which then receives the intent through onNewIntent.
         */
        fun start(context: Context) {
            if (!UjetUtils.isServiceRunning(context, UjetChatService::class.java)) {
                Logger.warning("Try to start chat activity without chat service")
                return
            }

            val intent = Intent(context, UjetChatActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            context.startActivity(intent)
        }
    }

	/**
	 * True only when the last error extras carried code 409 with a non-empty message; it is passed
	 * to ChatFragment together with errorMessage.
	 */
	var errorType: Boolean = false

	var errorMessage: String? = null

	override fun setupViews() {
        if (UjetUtils.isConfigMissing(applicationContext)) {
            Logger.warning("Web view is disabled")
            UjetUtils.showWebViewErrorAndClose(applicationContext)
        }
    }

	/**
	 * Does nothing when the intent is null or has no "error_code" extra, so errorType and
	 * errorMessage keep whatever an earlier intent set. Any other code, or 409 with a missing or
	 * empty message, falls back to the generic connect-failure string with errorType false. For
	 * example, code 500 with message "x" yields the generic string, not "x".
	 */
	fun readErrorExtras(intent: Intent?) {
        if (intent == null) {
            return
        }

        if (intent.hasExtra("error_code")) {
            val errorCode = intent.getIntExtra("error_code", 0)
            // This local shadows the field, which is why the writes below use the qualified
            // this@UjetChatActivity.
            var errorMessage: String? = null
            if (intent.hasExtra("error_message")) {
                errorMessage = intent.getStringExtra("error_message")
            }

            if (errorCode == 409 && errorMessage != null && errorMessage.isNotEmpty()) {
                errorType = true
                this@UjetChatActivity.errorMessage = errorMessage
            } else {
                errorType = false
                this@UjetChatActivity.errorMessage = getString(R.string.ujet_error_chat_connect_fail_android)
            }
        }
    }

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

        setContentView(R.layout.ujet_activity_chat)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.apply {
            val themeAttributes = ServiceLocator.createThemeAttributes(this@UjetChatActivity)
            setBackgroundColor(themeAttributes.getPrimaryColor())
        }
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            title = getString(R.string.ujet_chat_title).uppercase(Locale.ROOT)
            setDisplayHomeAsUpEnabled(true)
        }

        window.apply {
            val themeAttributes = ServiceLocator.createThemeAttributes(this@UjetChatActivity)
            statusBarColor = themeAttributes.colorPrimaryDark()
        }

        readErrorExtras(intent)

        // Add the chat fragment only when none is attached yet
        if (supportFragmentManager.findFragmentByTag("ChatFragment") == null) {
            val transaction = supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.ujet_anim_slide_out_left, R.anim.ujet_anim_slide_in_right)

            // commitAllowingStateLoss does not throw if state was already saved, but a commit made
            // then can be lost when the activity is restored.
            transaction.add(R.id.fragment_container,
                    ChatFragment.newInstance(errorMessage, errorType),
                    "ChatFragment")
                    .commitAllowingStateLoss()
        }
    }

	override fun onNewIntent(intent: Intent) {
		super.onNewIntent(intent)

        Logger.info("Started the chat activity with new intent")

        readErrorExtras(intent)

        val transaction = supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.ujet_anim_slide_out_left, R.anim.ujet_anim_slide_in_right)

        // Removing and adding in one transaction swaps the fragment, so the new intent's error
        // state takes effect even when a ChatFragment is already shown.
        val currentFragment = supportFragmentManager.findFragmentByTag("ChatFragment")

        if (currentFragment != null) {
            transaction.remove(currentFragment)
        }

        transaction.add(R.id.fragment_container,
                ChatFragment.newInstance(errorMessage, errorType),
                "ChatFragment")
                .commitAllowingStateLoss()
    }

	override fun onSupportNavigateUp(): Boolean {
        val manager = supportFragmentManager
        // Pops only while more than one back stack entry exists. With one entry or none, up
        // navigation closes the activity, and returning true marks the event handled in both
        // cases.
        if (manager.backStackEntryCount > 1) {
            manager.popBackStack()
        } else {
            finish()
        }
        return true
    }
}
