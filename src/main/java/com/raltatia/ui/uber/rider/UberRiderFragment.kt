/*
 * Screen that lets a rider who arrived from Uber link their account, implementing UberRiderView
 * for a presenter. The presenter is built in onCreate from deep-link extras, then attached in
 * onStart and detached in onStop. On attach it immediately picks a state from the session's login
 * state. Each show method sets the message and a fixed visibility for the five buttons and the
 * progress overlay. Button clicks go to the presenter or open Uber or support. Event-bus
 * subscriptions for logout, no-such-user, login and API errors also switch states.
 */
package com.raltatia.ui.uber.rider

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.rental.model.GetaroundLoginEvent
import login.GetaroundNoSuchUserEvent as NoSuchUserEvent
import com.raltatia.activity.DeepLinkRouter
import com.raltatia.android.R
import com.raltatia.core.network.error.SwaggerError
import com.raltatia.util.ViewUtil
import org.greenrobot.eventbus.Subscribe
import app.events.ErrorMessage
import app.events.GetaroundLogoutEvent as LogoutEvent
import app.featureflags.FeatureFlag
import support.ujet.CustomerSupportManager
import support.ujet.SupportInfo
import javax.inject.Inject

class UberRiderFragment : HiltUberRiderFragment(), UberRiderView {

    private lateinit var presenter: UberRiderPresenter
    @Inject
    lateinit var customerSupportManager: CustomerSupportManager

    override val layoutId: Int = R.layout.fragment_uber_rider

    // Looks up a view of the fragment's layout; fails when the view is missing
    private fun <T : View> findView(id: Int): T = view?.findViewById<T>(id)!!

    override fun openUberApp() {
        val uberIntent = Intent(Intent.ACTION_VIEW, Uri.parse("uber://"))
        // resolveActivity returns null when no installed app handles the uber scheme, and in that
        // case nothing is started.
        if (activity?.packageManager?.let { uberIntent.resolveActivity(it) } != null) {
            startActivity(uberIntent)
        }
        // Finishes even when Uber could not be opened, so cancel and return always leave this
        // screen.
        activity?.finish()
    }

    override fun showLoading() {
        findView<TextView>(R.id.loginButton).visibility = View.GONE
        findView<TextView>(R.id.returnToUberButton).visibility = View.GONE
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift under
        // the overlay; cancel stays usable during the merge.
        findView<TextView>(R.id.linkAccountsButton).visibility = View.INVISIBLE
        findView<TextView>(R.id.cancelButton).visibility = View.VISIBLE
        findView<TextView>(R.id.contactSupportButton).visibility = View.GONE
        findView<FrameLayout>(R.id.progressOverlay).visibility = View.VISIBLE
    }

    override fun showError(error: Throwable) {
        // The message is derived from the throwable; showErrorState then sets the buttons without
        // touching it.
        findView<TextView>(R.id.messageText).text = ViewUtil.getErrorMessage(activity, error)
        showErrorState()
    }

    override fun showSwaggerError(error: SwaggerError?) {
        findView<TextView>(R.id.messageText).text = ViewUtil.getSwaggerErrorMessage(activity, error)
        showErrorState()
    }

    /**
     * Leaves the message untouched and hides the progress overlay, which showLoading may have
     * left visible.
     */
    private fun showErrorState() {
        // The login button keeps its space while return-to-Uber is the only action offered.
        findView<TextView>(R.id.loginButton).visibility = View.INVISIBLE
        findView<TextView>(R.id.returnToUberButton).visibility = View.VISIBLE
        findView<TextView>(R.id.linkAccountsButton).visibility = View.GONE
        findView<TextView>(R.id.cancelButton).visibility = View.GONE
        findView<TextView>(R.id.contactSupportButton).visibility = View.GONE
        findView<FrameLayout>(R.id.progressOverlay).visibility = View.GONE
    }

    override fun showLinkAccounts() {
        // Offers linking and cancel; the presenter also calls this to clear the loading overlay
        // before any merge outcome.
        findView<TextView>(R.id.messageText).setText(R.string.uber_rider_link_accounts_msg)
        findView<TextView>(R.id.loginButton).visibility = View.GONE
        findView<TextView>(R.id.returnToUberButton).visibility = View.GONE
        findView<TextView>(R.id.linkAccountsButton).visibility = View.VISIBLE
        findView<TextView>(R.id.cancelButton).visibility = View.VISIBLE
        findView<TextView>(R.id.contactSupportButton).visibility = View.GONE
        findView<FrameLayout>(R.id.progressOverlay).visibility = View.GONE
    }

    private fun showLoginErrorState() {
        findView<TextView>(R.id.messageText).setText(R.string.uber_ride_login_error_msg)
        findView<TextView>(R.id.loginButton).isEnabled = true
        findView<TextView>(R.id.loginButton).visibility = View.GONE
        findView<TextView>(R.id.returnToUberButton).visibility = View.GONE
        findView<TextView>(R.id.linkAccountsButton).visibility = View.GONE
        findView<TextView>(R.id.cancelButton).visibility = View.VISIBLE
        // Contact support is shown only in this state, reached from API error events.
        findView<TextView>(R.id.contactSupportButton).visibility = View.VISIBLE
        findView<FrameLayout>(R.id.progressOverlay).visibility = View.GONE
    }

    override fun showLoginPrompt() {
        findView<TextView>(R.id.messageText).setText(R.string.uber_rider_login_msg)
        findView<TextView>(R.id.loginButton).visibility = View.VISIBLE
        findView<TextView>(R.id.returnToUberButton).visibility = View.GONE
        findView<TextView>(R.id.linkAccountsButton).visibility = View.GONE
        findView<TextView>(R.id.cancelButton).visibility = View.VISIBLE
        findView<TextView>(R.id.contactSupportButton).visibility = View.GONE
        findView<FrameLayout>(R.id.progressOverlay).visibility = View.GONE
    }

    override fun showNoSuchUser() {
        findView<TextView>(R.id.messageText).setText(R.string.uber_rider_no_such_user_msg)
        showErrorState()
    }

    private fun contactSupport() {
        // The feature flag chooses between in-app support and an email intent.
        if (launchDarklyManager.isFlagEnabled(FeatureFlag.ENABLE_CONTACT_VIA_UJET)) {
            customerSupportManager.openSupport(SupportInfo())
        } else {
            val intent: Intent = ViewUtil.createEmailIntent("help@support.example")
            // The same address is passed both to the intent helper and as EXTRA_EMAIL.
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("help@support.example"))
            startActivity(intent)
        }
    }

    // Overrides for Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment has no activity; the routed intent's extras may lack either
        // value, and the presenter accepts nulls.
        val intent = DeepLinkRouter.routeDeepLink(activity!!.intent)
        val uberId = intent.getStringExtra("uberExternalId")
        val accessToken = intent.getStringExtra("uberAccessToken")
        presenter = UberRiderPresenter(getaroundConnector, analyticsManager, uberId, accessToken)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // Listeners are set here because findView needs the fragment's view, which exists only
        // from this point.
        findView<TextView>(R.id.returnToUberButton).setOnClickListener { openUberApp() }
        findView<TextView>(R.id.linkAccountsButton).setOnClickListener { presenter.mergeAccounts() }
        findView<TextView>(R.id.contactSupportButton).setOnClickListener { contactSupport() }
        findView<TextView>(R.id.cancelButton).setOnClickListener { presenter.cancel() }
        showPane(R.id.content_pane)
    }

    /**
     * No data is fetched; the initial state comes from the presenter when it is attached.
     */
    override fun fetchData() {}

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen records it again.
        presenter.trackSplash()
    }

    override fun onStart() {
        super.onStart()
        // Attaching triggers a show call at once, which works because the view was created before
        // onStart.
        presenter.attachView(this)
    }

    override fun onStop() {
        // Detaching before super means merge results arriving after the screen stops reach no
        // view.
        presenter.detachView()
        super.onStop()
    }

    @Subscribe
    override fun onGetaroundLogout(event: LogoutEvent) {
        // After logout the user is asked to log in again.
        showLoginPrompt()
    }

    @Subscribe
    override fun onGetaroundNoSuchUser(event: NoSuchUserEvent?) {
        // Shows the no-such-user message together with the error-state buttons.
        showNoSuchUser()
    }

    @Subscribe
    override fun onGetaroundLoginEvent(event: GetaroundLoginEvent?) {
        // The superclass handler runs first, then the presenter switches to the link-accounts
        // state.
        super.onGetaroundLoginEvent(event)
        presenter.onGetaroundLoggedIn()
    }

    @Subscribe
    override fun onApiErrorEvent(event: ErrorMessage) {
        // Any API error event shows the login error state with its contact-support option.
        showLoginErrorState()
    }
}
