/*
 * Hosts the in-call screen as one InCallFragment in fragment_container, created with error details
 * read from the launching intent. readErrorExtras updates errorReason, errorMessage and
 * isConflictError. Both onCreate and onNewIntent run it before building a fragment, so a new
 * fragment gets the latest values. The status bar takes the theme's primary color, and
 * showOverLockScreen is applied to the window at creation.
 */
package co.lorbemex.android.app.call.incall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import co.lorbemex.android.Logger
import co.lorbemex.android.R
import co.lorbemex.android.ServiceLocator
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.UjetUtils

internal class UjetCallActivity : BaseActivity() {

    private var errorReason: String? = null
    private var errorMessage: String? = null

    /**
     * True only when the last error code read was 409 with a non-empty message.
     */
    private var isConflictError: Boolean = false

    override fun setupViews() {
        if (UjetUtils.isConfigMissing(applicationContext)) {
            Logger.warning("Web view is disabled")
            UjetUtils.showWebViewErrorAndClose(applicationContext)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ujet_activity_in_call)

        val attributes = ServiceLocator.createThemeAttributes(this)
        window.statusBarColor = attributes.getPrimaryColor()

        UjetUtils.showOverLockScreen(this)

        readErrorExtras(intent)

        // On recreation the restored fragment is kept, so the freshly read extras are not applied
        // to it.
        if (supportFragmentManager.findFragmentByTag("InCallFragment") == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container,
                    InCallFragment.newInstance(
                        errorReason,
                        errorMessage,
                        isConflictError
                        ),
                    "InCallFragment")
                .commit()
        }

        Logger.debug("UjetCallActivity is created")
    }

    /**
     * Fields change only when the matching extra is present, so an intent without them keeps
     * earlier values. A code of 409 with a message marks a conflict and shows that message. Any
     * other code, or 409 with an empty message, shows the generic connect-fail string; e.g. 500
     * gives isConflictError false.
     */
    private fun readErrorExtras(intent: Intent?) {
        if (intent?.hasExtra(EXTRA_ERROR_REASON) == true) {
            errorReason = intent.getStringExtra(EXTRA_ERROR_REASON)
        }

        if (intent?.hasExtra(EXTRA_ERROR_CODE) == true) {
            // A code extra that is not an int reads as 0, which falls to the generic message.
            val code = intent.getIntExtra(EXTRA_ERROR_CODE, 0)
            val message = if (intent.hasExtra(EXTRA_ERROR_MESSAGE)) {
                intent.getStringExtra(EXTRA_ERROR_MESSAGE)
            } else {
                null
            }

            // A conflict with a message shows the server's message
            if (code == 409 && !message.isNullOrEmpty()) {
                isConflictError = true
                errorMessage = message
            } else {
                isConflictError = false
                errorMessage = getString(R.string.ujet_error_call_connect_fail_android)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger.info("Started the call activity with new intent")

        readErrorExtras(intent)

        // Remove and add share one transaction, so the screen never holds two InCallFragments and
        // the new one gets the updated error fields.
        val transaction = supportFragmentManager.beginTransaction()
        val existingFragment = supportFragmentManager.findFragmentByTag("InCallFragment")
        if (existingFragment != null) {
            transaction.remove(existingFragment)
        }
        transaction.add(R.id.fragment_container,
            InCallFragment.newInstance(
                errorReason,
                errorMessage,
                isConflictError
            ),
            "InCallFragment")

        transaction.commit()
    }

    override fun onBackPressed() {
        // With more than one back stack entry the top one is popped; with one or zero the activity
        // finishes, e.g. a count of 1 finishes.
        val count = supportFragmentManager.backStackEntryCount
        if (count > 1) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    companion object {
        /**
         * Keys that readErrorExtras reads from the starting or new intent.
         */
        internal const val EXTRA_ERROR_CODE = "error_code"
        internal const val EXTRA_ERROR_MESSAGE = "error_message"
        internal const val EXTRA_ERROR_REASON = "error_reason"

        fun start(context: Context) {
            val intent = Intent(context, UjetCallActivity::class.java)
            // NEW_TASK allows starting from a non-activity context; REORDER_TO_FRONT reuses a
            // running instance, which then receives onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            context.startActivity(intent)
        }
    }

}
