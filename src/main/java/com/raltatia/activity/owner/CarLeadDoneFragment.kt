/*
 * Shows the thank-you screen after a car lead is sent, with content that depends on login state at
 * view creation. Logged-in users see a message with a phone number that dials when tapped.
 * Logged-out users see the sign-in providers and a close image that opens sign-in. Sign-in results
 * arrive as EventBus events: success posts true into loadingState, while cancel, error and login
 * post false. An observer tied to the view lifecycle turns that value into a progress bar and
 * disabled buttons. Completed login or account merge moves the user on to MainActivity, and the
 * "source" extra read in onCreate selects which onboarding analytics are recorded.
 */
package com.raltatia.activity.owner

import ext.show

import ext.hide

import javax.inject.Inject

import org.greenrobot.eventbus.Subscribe

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import auth.AccountMergedEvent
import auth.SignInSuccessEvent
import auth.MergeCancelledEvent
import auth.MergeDismissedEvent
import auth.ProviderError
import auth.ProviderRef
import com.raltatia.activity.HomeButtonIntentProvider
import com.raltatia.activity.MainActivity
import com.raltatia.activity.SignInActivity
import com.raltatia.android.R
import com.raltatia.core.analytics.AnalyticsCategory
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsScreen
import com.raltatia.core.analytics.AuthAnalytics
import com.raltatia.util.ViewUtil
import com.raltatia.widget.SwitchingPaneFrameLayout
import app.di2.SessionManager.LoginState
import app.events.ErrorMessage
import app.events.GetaroundLogoutEvent as LogoutEvent
import app.rental.model.GetaroundLoginEvent
import login.GetaroundNoSuchUserEvent
import app.di3.ViewIds
import support.ujet.CustomerSupportManager

class CarLeadDoneFragment : CarLeadDoneFragmentHiltBase(), HomeButtonIntentProvider {

    @Inject lateinit var presenter: CustomerSupportManager
    /**
     * Set in onCreate from the host activity's intent. It stays null when the extra is absent, and
     * then no source-specific analytics fire.
     */
    private var source: String? = null
    /**
     * Written only through postValue, and read by the observer registered in onViewCreated.
     */
    private val loadingState: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    private fun createLoadingObserver(): Observer<Boolean> {
        return Observer<Boolean> { isLoading ->
            if (isLoading != null) {
                if (isLoading) {
                    disableButtons()
                    // The view is looked up on every change. The observer only runs while the view
                    // lifecycle is started, so requireView has a view to return.
                    val progressBar = requireView().findViewById<ProgressBar>(ViewIds.ic_loading_progress)
                    progressBar!!.show()
                } else {
                    enableButtons()
                    val progressBar = requireView().findViewById<ProgressBar>(ViewIds.ic_loading_progress)
                    progressBar!!.hide()
                }
            }
        }
    }

    private fun hideLoading() {
        // postValue delivers on the main thread later. If several values are posted before
        // delivery, only the last one reaches the observer.
        loadingState.postValue(false)
    }

    private fun createSignInClickListener(): View.OnClickListener {
        return View.OnClickListener {
            // The activity is null once the fragment is detached, and then the click does nothing.
            val activity = activity
            if (activity != null) {
                startActivity(SignInActivity.createIntent(activity))
            }
        }
    }

    private fun disableButtons() {
        requireView().findViewById<AppCompatButton>(ViewIds.primary_button)!!.setEnabled(false)
        requireView().findViewById<AppCompatButton>(ViewIds.secondary_button)!!.setEnabled(false)
    }

    private fun showLoading() {
        loadingState.postValue(true)
    }

    private fun enableButtons() {
        requireView().findViewById<AppCompatButton>(ViewIds.primary_button)!!.setEnabled(true)
        requireView().findViewById<AppCompatButton>(ViewIds.secondary_button)!!.setEnabled(true)
    }

    override fun fetchData() {}
    /**
     * The home target is the class named in the "className" extra, or MainActivity if that extra
     * is absent. titleId is copied only when present. For example, a missing extra yields -1 and
     * nothing is added. Only renter onboarding logs a done event here.
     */
    override fun getHomeButtonIntent(): Intent? {
        if (source == AnalyticsCategory.RENTER_ONBOARDING.categoryName) {
            analyticsManager.recordEvent(AnalyticsEvent.RENTER_ONBOARDING_SHARE_CAR_THANKS_DONE_BUTTON_TAPPED)
        }
        val homeIntent = Intent()

        val activity: Activity = requireActivity()
        val intent: Intent = activity.getIntent()
        val `object` = intent.getStringExtra("className")
        if (`object` != null) {
            homeIntent.setClassName(activity, `object`)
        } else {
            homeIntent.setClass(activity, MainActivity::class.java)
        }

        val titleId: Int = intent.getIntExtra("titleId", -1)
        if (titleId != -1) {
            homeIntent.putExtra("titleId", titleId)
        }
        return homeIntent
    }

    override val layoutId: Int get() {
        return R.layout.fragment_car_lead_done
    }

    override fun getScreenName(): String {
        return "car_lead_done"
    }

    override fun handleAccountMerged() {
        // A merge is handled like a completed login with no event object.
        onGetaroundLoginEvent(null)
    }

    @Subscribe
    @Override
    override fun onAccountActionRequiredListener(event: MergeDismissedEvent?) {
        super.onAccountActionRequiredListener(event)
    }

    @Subscribe
    fun onAccountCheckEmailMergeLaterEventListener(event: MergeCancelledEvent) {
        // Uses the same three-argument start as a completed login.
        MainActivity.startActivityFromCompanion(activity, isUberUser, true)
    }

    @Subscribe
    fun onAccountMergedEventListener(event: AccountMergedEvent) {
        handleAccountMerged()
    }

    @Override
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1061 always goes to MainActivity, whatever resultCode and data are. All
        // other codes go to super.
        if (requestCode == 1061) {
            MainActivity.startActivityFromCompanion(activity, isUberUser)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    @Subscribe
    @Override
    override fun onApiErrorEvent(errorMessage: ErrorMessage) {
        // Before the view exists or after it is destroyed, rootView is null and the error message
        // is dropped.
        val rootView: SwitchingPaneFrameLayout? = rootView
        if (rootView != null) {
            ViewUtil.showSnackbar(
                activity,
                rootView,
                errorMessage.message,
                null
            )
        }
    }

    override fun onBottomSheetCollisionBtnSecondaryClick() {
        MainActivity.startActivityFromCompanion(activity, isUberUser)
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set source if exists - to track correct event later
        val activity = activity
        // Read once here so that onStart and getHomeButtonIntent can use it without touching the
        // intent again.
        source = activity?.getIntent()
            ?.getStringExtra("source")
    }

    @Override
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Show the content pane
        val rootView: SwitchingPaneFrameLayout? = rootView
        // The content pane is switched on the inherited rootView after the super call has run.
        rootView?.showPane(R.id.content_pane)
        // Returns rootView, not the value from super.
        return rootView
    }

    @Subscribe
    @Override
    override fun onGetaroundLoginEvent(loginEvent: GetaroundLoginEvent?) {
        // Skips the work when the fragment no longer has a live activity, so hiding the loader and
        // navigating never touch a finishing or detached screen.
        if (getActivity() != null && !requireActivity().isFinishing() && !isDetached()) {
            hideLoading()
            val rootView: SwitchingPaneFrameLayout? = rootView
            rootView?.showPane(R.id.content_pane)

            MainActivity.startActivityFromCompanion(activity, isUberUser, true)
        }
    }

    @Subscribe
    @Override
    override fun onGetaroundLogout(logoutEvent: LogoutEvent) {
        super.onGetaroundLogout(logoutEvent)
    }

    @Subscribe
    @Override
    override fun onGetaroundNoSuchUser(errorEvent: GetaroundNoSuchUserEvent?) {
        // The cast assumes the host is an AppCompatActivity and throws ClassCastException
        // otherwise.
        val activity: AppCompatActivity =
            activity as AppCompatActivity
        val actionBar: ActionBar? = activity.getSupportActionBar()
        actionBar?.show()
        super.onGetaroundNoSuchUser(errorEvent)
    }

    @Subscribe
    @Override
    override fun onSignInCanceledEvent(signInCanceledEvent: ProviderRef) {
        super.onSignInCanceledEvent(signInCanceledEvent)
        // Posting false re-enables the buttons and hides the progress bar.
        hideLoading()
    }

    @Subscribe
    @Override
    override fun onSignInErrorEvent(signInErrorEvent: ProviderError) {
        super.onSignInErrorEvent(signInErrorEvent)
        hideLoading()
    }

    @Subscribe
    @Override
    override fun onSignInSuccessEvent(signInEvent: SignInSuccessEvent) {
        super.onSignInSuccessEvent(signInEvent)
        // Loading stays on, with the buttons disabled, until a login, cancel or error event posts
        // false.
        showLoading()
    }

    @Override
    override fun onStart() {
        super.onStart()
        val activity: AppCompatActivity = activity as AppCompatActivity
        val actionBar: ActionBar? = activity.getSupportActionBar()
        // The action bar is shown or hidden again on every start, so it follows the login state
        // after returning from sign-in.
        if (getaroundConnector.isLoggedIn()) {
            actionBar?.show()
        } else {
            actionBar?.hide()
        }
        if (source == AnalyticsCategory.RENTER_ONBOARDING.categoryName) {
            analyticsManager.recordScreen(
                AnalyticsScreen.RENTER_ONBOARDING_SHARE_CAR_THANKS
            )
        } else if (source == AnalyticsCategory.OWNER_ONBOARDING.categoryName) {
            analyticsManager.recordScreen(AnalyticsScreen.OWNER_ONBOARDING_SHARE_CAR_THANKS)
        }
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The auth source is set before any sign-in can begin from this screen.
        authAnalytics.source = AuthAnalytics.AuthSource.OWNER_ONBOARDING
        // Using the view lifecycle owner removes the observer when the view is destroyed and adds
        // a fresh one when it is recreated.
        loadingState.observe(getViewLifecycleOwner(), createLoadingObserver())

        if (getaroundConnector.isLoggedIn()) {
            // Remove sign in views
            requireView().findViewById<View>(ViewIds.image_close)!!.hide()
            val uberMessage: TextView = requireView().findViewById(ViewIds.done_message)!!

            // Build logged in message & dial the number on click
            uberMessage.setText(
                ViewUtil.buildColoredHtml(
                    getActivity(),
                    R.string.car_lead_done_logged_in_msg, "+1 (555) 010-0199",
                    R.color.brand_purple_base
                )
            )
            // The dial action uses the same number that the message displays.
            uberMessage.setOnClickListener(View.OnClickListener {
                ViewUtil.dialPhone(
                    activity,
                    "+1 (555) 010-0199"
                )
            })
            requireView().findViewById<View>(ViewIds.layout_sign_in_button_providers)!!.hide()
        } else {
            // This branch sets the same views as the logged-in branch (visibility, text and click
            // listener), so the result depends only on the login state now.
            requireView().findViewById<View>(ViewIds.image_close)!!.show()
            requireView().findViewById<ImageView>(ViewIds.image_close)
                .setOnClickListener(createSignInClickListener())
            requireView().findViewById<TextView>(ViewIds.done_message)
                .setText(getString(R.string.car_lead_done_content))
            requireView().findViewById<TextView>(ViewIds.done_message)
                .setOnClickListener(null)
            requireView().findViewById<View>(ViewIds.layout_sign_in_button_providers)!!.show()
        }
    }

    /**
     * Maps the inherited login state onto the screen. A logged-in user hides the provider sign-in
     * button, and a logged-out user shows it.
     */
    override fun updateLoginState() {
        val state = getaroundConnector.loginState

        when (state) {
            LoginState.GETAROUND_LOGGED_IN -> {
                val btnFacebookSignIn = btnFacebookSignInUp
                if (btnFacebookSignIn != null) {
                    btnFacebookSignIn.hide()
                }
            }
            LoginState.LOGGED_OUT -> {
                val btnFacebookSignIn = btnFacebookSignInUp
                if (btnFacebookSignIn != null) {
                    btnFacebookSignIn.show()
                }
            }
            LoginState.FACEBOOK_LOGGED_IN, LoginState.GETAROUND_NO_SUCH_USER -> {
                // These two states start the provider login again, with this fragment as the
                // caller. Any other state changes nothing.
                facebookConnector.startLogin(this)
            }
            else -> {
            }
        }
    }

    companion object
}
