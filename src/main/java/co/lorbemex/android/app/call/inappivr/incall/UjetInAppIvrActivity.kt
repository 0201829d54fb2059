/*
 * Hosts the in-app IVR call dialog: onCreate shows an InAppIvrCallDialogFragment unless one with
 * that tag already exists, and setupViews closes with a web view error when configuration is
 * missing.
 */
package co.lorbemex.android.app.call.inappivr.incall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import co.lorbemex.android.Logger
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.UjetUtils

internal class UjetInAppIvrActivity : BaseActivity() {

    override fun setupViews() {
        if (UjetUtils.isConfigMissing(applicationContext)) {
            Logger.warning("Web view is disabled")
            UjetUtils.showWebViewErrorAndClose(applicationContext)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation the fragment manager restores the dialog, and the tag check stops a
        // second copy from being shown.
        if (supportFragmentManager.findFragmentByTag("InAppIvrCallDialogFragment") == null) {
            InAppIvrCallDialogFragment().show(supportFragmentManager, "InAppIvrCallDialogFragment")
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, UjetInAppIvrActivity::class.java)
            // NEW_TASK lets a non-activity context start this; REORDER_TO_FRONT brings a running
            // instance forward instead of stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            context.startActivity(intent)
        }
    }

}
