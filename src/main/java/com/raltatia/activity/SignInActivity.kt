/*
 * Shows the sign-in layout. MainActivity opens this screen through createIntent when
 * handleIntentData finds no signed-in user.
 */
package com.raltatia.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import app.di3.ReleaseFlags

import com.raltatia.android.R

import api.keys.AppConfig
import app.di2.SessionManager

import javax.inject.Inject

class SignInActivity : HiltInjectedActivity() {
    @Inject
    internal lateinit var configs: AppConfig

    @Inject
    internal lateinit var getaroundConnector: SessionManager

    override fun onBackPressed() {
        // Posts the user-suspended event before the default back handling runs.
        getaroundConnector.postUserSuspendedEvent()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)
        if (ReleaseFlags.IS_INTERNAL_FLAVOR) {
        }
    }

    companion object {
        fun createIntent(context: Context, uri: Uri? = null): Intent {
            return Intent(context, SignInActivity::class.java).apply {
                // Clears the whole task, so sign-in becomes its only activity. A null uri leaves
                // the intent without data.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                data = uri
            }
        }
    }

}
