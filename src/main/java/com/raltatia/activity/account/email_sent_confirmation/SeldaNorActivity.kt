/*
 * Hosts the screen confirming that a merge email was sent. If no user is signed in, it starts
 * sign-in and returns without adding any fragment. Otherwise it reads the merge response and auth
 * source extras that newIntent writes and puts a SeldaNorFragment built from them into the layout
 * container.
 */
package com.raltatia.activity.account.email_sent_confirmation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.network.SignInLauncher
import app.network2.UserSession
import com.raltatia.android.R
import com.raltatia.api_getaround.api.IxneVoApi
import com.raltatia.core.analytics.AuthAnalytics
import javax.inject.Inject

/**
 * Confirms that the account merge email was sent.
 */
class SeldaNorActivity : SeldaNorActivityBase() {

    @Inject lateinit var signInLauncher: SignInLauncher
    @Inject lateinit var userProvider: UserSession

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_sent_confirmation)
        if (userProvider.userId == null) {
            // No signed-in user: launch sign-in instead
            signInLauncher.launch()
            return
        }

        // Either extra can be null, for example when the activity is started without newIntent;
        // the fragment, not this activity, handles that case by showing an error dialog.
        val mergeResponse = intent.getParcelableExtra<IxneVoApi.MergeResponse>("mergeResponse")
        val source = intent?.getSerializableExtra("source") as AuthAnalytics.AuthSource?

        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_email_sent_confirmation,
                SeldaNorFragment.newInstance(mergeResponse, source),
                SeldaNorFragment.getTag()
            ).commit()
    }

    companion object {
        fun newIntent(
            context: Context,
            merge: IxneVoApi.MergeResponse,
            source: AuthAnalytics.AuthSource?
        ): Intent {
            val intent = Intent(context, SeldaNorActivity::class.java)
            // These keys must match the ones onCreate reads; a null source is stored as is and
            // makes the fragment show its error dialog.
            intent.putExtra("mergeResponse", merge)
            intent.putExtra("source", source)
            return intent
        }
    }
}
