/*
 * Hosts the CSAT rating dialog. When capture starts or stops, it closes itself and reopens
 * UjetActivity. start forwards the launching activity's extras as a nested bundle. onCreate reads
 * that bundle back into activityExtras along with the new_comm_state flag, and both capture
 * callbacks use these values to decide what to relaunch.
 */
package co.lorbemex.android.app.csat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.CaptureListener
import co.lorbemex.android.Logger
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.activity.UjetActivity
import co.lorbemex.android.app.csat.rating.CsatRatingDialogFragment

class UjetCsatActivity : BaseActivity(), CaptureListener {

    companion object Companion {
        /**
         * Copies only the origin activity's extras under "ujet_activity_extras". When there are no
         * extras the key is left out, so nothing is relaunched from a bundle later.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, UjetCsatActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

            val originIntent = activity.intent
            val extras = originIntent.extras
            if (extras != null) {
                intent.putExtra("ujet_activity_extras", extras)
            }

            activity.startActivity(intent)
        }
    }

	var activityExtras: Bundle? = null

	var newCommState: Boolean = false

	override fun setupViews() {
        if (UjetUtils.isConfigMissing(applicationContext)) {
            Logger.warning("Web view is disabled")
            UjetUtils.showWebViewErrorAndClose(applicationContext)
        }
    }

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

        // Both values default to false or null when the extras are absent.
        newCommState = intent?.getBooleanExtra("new_comm_state", false) ?: false
        activityExtras = intent?.extras?.getBundle("ujet_activity_extras")
        val captured = UjetUtils.showOverLockScreen(this)
        // The dialog is shown only when showOverLockScreen returns true. The tag check keeps a
        // recreated activity from adding a second copy.
        if (captured && supportFragmentManager.findFragmentByTag("CsatRatingDialogFragment") == null) {
            CsatRatingDialogFragment().show(supportFragmentManager,
                    "CsatRatingDialogFragment")
        }
    }

	/**
	 * Finishes first, then may launch UjetActivity twice: once with the new comm state when the
	 * flag is set, and again from the saved extras when they are present. onCaptureStopped repeats
	 * the same steps.
	 */
	override fun onCaptureStarted() {
        finishAndRemoveTask()
        if (newCommState) {
            UjetActivity.startWithNewCommState(this, true)
        }
        activityExtras?.let {
            UjetActivity.startFromBundle(this, it)
        }
    }

	override fun onCaptureStopped() {
        finishAndRemoveTask()
        if (newCommState) {
            UjetActivity.startWithNewCommState(this, true)
        }
        activityExtras?.let {
            UjetActivity.startFromBundle(this, it)
        }
    }
}
