/*
 * Forwards every broadcast it receives, with its possibly null context and intent unchanged, to
 * one Singular install receiver that is created lazily on the first broadcast.
 */
package com.raltatia.logging

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.singular.sdk.SingularInstallReceiver

class AppInstallReferrerBroadcastReceiver: BroadcastReceiver() {
    private val singularReceiver by lazy(LazyThreadSafetyMode.NONE) {
        SingularInstallReceiver()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        singularReceiver.onReceive(context, intent)
    }
}
