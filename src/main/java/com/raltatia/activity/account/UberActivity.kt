/*
 * Hosts the Uber driver layout and offers a launcher that restarts the task on this screen with
 * the caller's intent extras.
 */
package com.raltatia.activity.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.raltatia.android.R

class UberActivity: HiltInjectableActivity() {

    override fun onBackPressed() {
        getaroundConnector.postUserSuspendedEvent()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uber)
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, UberActivity::class.java)
            // Copying extras keeps the deep-link data that the fragment later reads from this
            // activity's intent.
            intent.replaceExtras(activity.intent)
            // Clearing the task leaves this as its only activity.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
        }
    }
}
