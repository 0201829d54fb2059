/*
 * Hosts the scheduled-call dialog and relaunches UjetActivity when the flow ends. The companion
 * start copies the calling UjetActivity's intent extras into a nested bundle, and onCreate reads
 * that bundle back. onScheduledCallDone then finishes this activity and restarts UjetActivity from
 * the saved extras. The dialog is shown only when UjetUtils.showOverLockScreen returns true.
 */
package co.lorbemex.android.app.call.scheduled.call

import android.content.Intent
import android.os.Bundle
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.Logger
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.activity.UjetActivity

/**
 * An Activity that shows [ScheduledCallDialogFragment]
 */
internal class UjetScheduledCallActivity : BaseActivity(), ScheduledCallDialogFragment.OnScheduledCallListener {
    /**
     * Null when the launching intent had no nested extras, in which case completion only finishes
     * this activity without relaunching anything.
     */
    private var activityExtras: Bundle? = null

    override fun onScheduledCallDone() {
        finish()

        activityExtras?.let { extras ->
            UjetActivity.startFromBundle(this, extras)
        }
    }

    override fun setupViews() {
        val appContext = applicationContext
        // When configuration is reported missing, a warning is logged and an error is shown that
        // closes the screen.
        if (UjetUtils.isConfigMissing(appContext)) {
            Logger.warning("Web view is disabled")
            UjetUtils.showWebViewErrorAndClose(appContext)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.extras?.let { extras ->
            // Keep the bundle of the original activity to relaunch it when the scheduled call flow completes.
            activityExtras = extras.getBundle("ujet_activity_extras")
        }

        if (UjetUtils.showOverLockScreen(this)) {
            ScheduledCallDialogFragment()
                .show(supportFragmentManager, "ScheduledCallDialogFragment")
        }
    }

    companion object {
        @JvmStatic
        fun start(activity: UjetActivity) {
            val intent = Intent(activity, UjetScheduledCallActivity::class.java)
            // NEW_TASK lets the activity start in its own task, and REORDER_TO_FRONT brings an
            // existing instance forward instead of stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            if (activity.intent.extras != null) {
                // Bundle the original activity in case we need it later to relaunch.
                intent.putExtra("ujet_activity_extras", activity.intent.extras)
            }
            activity.startActivity(intent)
        }
    }
}
