/*
 * Base class that gives screen fragments a shared set of injected services and common lifecycle
 * wiring. onCreate registers the fragment on the app event bus and restores the session
 * connector's state. onDestroy unregisters it, and onSaveInstanceState hands the outgoing bundle
 * back to the same connector. Subclasses opt in to extra behaviour through marker interfaces:
 * HomeButtonHost enables the options menu and routes the action-bar home item, and ScreenTrackable
 * has its screen name tracked on creation. The remaining helpers show error dialogs, snackbars,
 * titles and the redirection dialog only while the fragment is in a state that allows it.
 */
package com.raltatia.activity

import timber.log.Timber

import org.greenrobot.eventbus.Subscribe

import androidx.fragment.app.Fragment
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallUser

abstract class BaseFragment : Fragment() {

    /**
     * These lateinit fields are filled by the injector; reading one before injection throws
     * UninitializedPropertyAccessException.
     */
    @javax.inject.Inject
    lateinit var analyticsManager: com.raltatia.core.analytics.AnalyticsManager

    @javax.inject.Inject
    lateinit var phoneUseCase: support.phone.SupportPhone

    @javax.inject.Inject
    lateinit var authInstrumentation: app.analytics2.AuthAnalytics

    @javax.inject.Inject
    lateinit var tagAnalyticsManager: app.tracking.AnalyticsManager

    @javax.inject.Inject
    lateinit var siftSDKManager: sift.SiftTracker

    @javax.inject.Inject
    lateinit var configs: api.keys.AppConfig

    @javax.inject.Inject
    lateinit var getaroundConnector: app.di2.SessionManager

    @javax.inject.Inject
    lateinit var firebaseAuthConnector: login.social.SocialAuthManager

    @javax.inject.Inject
    lateinit var clock: com.raltatia.util.Clock

    @javax.inject.Inject
    lateinit var launchDarklyManager: app.featureflags.LaunchDarklyManager

    @javax.inject.Inject
    lateinit var tagManagerProvider: app.tracking.TagManagerTracker
    /**
     * Holds the most recent dialog from showRedirectionDialog so a later call can see whether it
     * is still on screen; it is null until the first one is shown.
     */
    internal var redirectionDialog: app.blockdialog.RedirectionDialog? = null

    override fun onActivityCreated(savedInstanceState: android.os.Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only HomeButtonHost fragments ask for options-menu callbacks; without this,
        // onOptionsItemSelected would not receive the home item.
        if (this is HomeButtonHost) {
            setHasOptionsMenu(true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        when (requestCode) {
            // Request code 1005 is handled here and is never forwarded to firebaseAuthConnector or
            // super; every other code goes to both.
            1005 -> {
                if (resultCode == android.app.Activity.RESULT_OK) {
                    // The result can arrive after the fragment has left its activity, so opening
                    // settings is skipped when the fragment is detached, has no activity or the
                    // activity is finishing.
                    if (isDetached() || getActivity() == null || this.requireActivity().isFinishing) {
                        return
                    }
                    configs.openLocationSettings(this)
                }
            }
            else -> {
                firebaseAuthConnector.onActivityResult(requestCode, resultCode, data)
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // This registration is paired with the unregister in onDestroy, so @Subscribe methods such
        // as onGetaroundLogout receive events for the fragment's whole created lifetime.
        app.common2.EventBus.register(this)
        // Reads back what onSaveInstanceState stored through saveState; on a first creation the
        // bundle is null.
        getaroundConnector.restoreState(savedInstanceState)
        firebaseAuthConnector.clearFacebookSession()
        if (this is HomeButtonHost) {
            // The action bar is reached only through a BaseActivity; with no activity attached,
            // both safe calls below do nothing.
            val baseActivity = getActivity() as BaseActivity?
            val actionBar = if (baseActivity == null) null else baseActivity.getSupportActionBar()
            actionBar?.setDisplayHomeAsUpEnabled(true)
            actionBar?.setDisplayShowHomeEnabled(true)
        }
        if (this is com.raltatia.core.analytics.ScreenTrackable) {
            val screenName = (this as com.raltatia.core.analytics.ScreenTrackable).getScreenName()
            // The screen is tracked once per onCreate, so a recreated fragment is tracked again.
            tagAnalyticsManager.trackScreen(getActivity(), screenName)
        }
    }

    override fun onDestroy() {
        firebaseAuthConnector.resetFacebook()
        app.common2.EventBus.unregister(this)
        super.onDestroy()
        // As with pause, resume and start, siftSDKManager is notified after the matching super
        // call.
        siftSDKManager.fragmentListener.onFragmentDestroyed(this)
    }

    @Subscribe
    open fun onGetaroundLogout(event: app.events.GetaroundLogoutEvent) {
        // Sign-out is tracked before the activity check, so it is recorded even when the fragment
        // has no activity and nothing else happens.
        authInstrumentation.trackSignOut(getaroundConnector.latestUserId, getaroundConnector.authType)
        val activity = getActivity() ?: return
        com.raltatia.appwidget.GalleRelWidgetViews.requestWidgetUpdate(activity)
        // Every registered fragment that does not override this handler starts its own sign-in
        // activity.
        startActivity(
            com.raltatia.activity.SignInActivity.Companion.createIntent(
                requireActivity()
            )
        )
    }

    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        // Non-host fragments fall straight through to default handling; only host fragments
        // consume android.R.id.home.
        if (this !is HomeButtonHost) return super.onOptionsItemSelected(item)
        if (item.getItemId() == android.R.id.home) {
            onHomeButtonClicked(this as com.raltatia.activity.HomeButtonHost)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        siftSDKManager.fragmentListener.onFragmentPaused(this)
    }

    override fun onResume() {
        super.onResume()
        siftSDKManager.fragmentListener.onFragmentResumed(this)
    }

    override fun onSaveInstanceState(outState: android.os.Bundle) {
        super.onSaveInstanceState(outState)
        getaroundConnector.saveState(outState)
    }

    override fun onStart() {
        super.onStart()
        siftSDKManager.fragmentListener.onFragmentStarted(this)
    }

    private fun onHomeButtonClicked(host: com.raltatia.activity.HomeButtonHost) {
        val intent = host.getHomeButtonIntent()
        if (intent != null) {
            // setFlags replaces any flags the host put on the intent with FLAG_ACTIVITY_CLEAR_TOP
            // alone.
            intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
        // The activity is finished whether or not the host supplied an intent, so a null intent
        // simply closes the screen.
        val activity = getActivity()
        if (activity != null) {
            activity.finish()
        }
    }

    protected fun setUserHasAgreedToTerms(termsListener: com.raltatia.activity.TermsListener?) {
        // On success the steps run in order: track the terms screen, pass the returned user to the
        // updateUser hook, then notify the listener if one was given. On failure the error is only
        // logged and the listener is not called.
        getaroundConnector.acceptTerms(object : app.network2.RetrofitCallback<SmallUser> {
            override fun success(user: SmallUser?) {
                tagAnalyticsManager.trackScreen(getActivity(), "terms_of_service")
                updateUser(user)
                if (termsListener != null) {
                    termsListener.onTermsOfServiceAccepted()
                }
            }

            override fun failure(error: com.raltatia.core.network.error.RetrofitError) {
                Timber.e("Failure updating user.has_agreed_to_terms: %s", error?.message)
            }
        })
    }

    protected fun showRedirectionDialog(type: app.blockdialog.RedirectionDialog.Companion.RedirectionType, emailCS: String? = null) {
        // This is true only when a dialog from an earlier call exists and is showing; a dismissed
        // or never-created dialog lets a new one be shown.
        val showRedirectionDialog = (this.redirectionDialog != null && this.redirectionDialog!!.getDialog() != null && this.redirectionDialog!!.getDialog()!!.isShowing())
        if (showRedirectionDialog) return
        // The fragment must be attached because the dialog is added to the child fragment manager.
        if (getActivity() == null || !this.isAdded()) return
        this.redirectionDialog = app.blockdialog.RedirectionDialog.Companion.show(type, getChildFragmentManager(), emailCS)
    }

    // Hook for subclasses that need the updated user
    protected open fun updateUser(user: SmallUser?) {
    }

    fun showRetrofitErrorDialog(error: com.raltatia.core.network.error.RetrofitError?) {
        // Errors reported while the fragment is not resumed are dropped rather than queued.
        if (!this.isResumed()) {
            return
        }
        com.raltatia.util.ViewUtil.showRetrofitErrorDialog(getActivity(), this, getFragmentManager(), tagAnalyticsManager, error)
    }

    open fun showRetrofitErrorSnackBar(error: com.raltatia.core.network.error.RetrofitError?) {
        // Uses the fragment's root view. Before onCreateView, or after the view is destroyed, it
        // is null and no snackbar appears.
        showRetrofitErrorSnackBar(error, getView())
    }

    fun showRetrofitErrorSnackBar(error: com.raltatia.core.network.error.RetrofitError?, parentView: android.view.View?) {
        if (!this.isResumed()) {
            return
        }
        if (parentView != null) {
            com.raltatia.util.ViewUtil.showRetrofitErrorSnackbar(getActivity(), parentView, tagAnalyticsManager, error)
        }
    }

    fun getStringSafely(resId: Int): String {
        return com.raltatia.util.ViewUtil.getFragmentString(getActivity(), this, resId)
    }

    fun getStringSafely(resId: Int, vararg formatArgs: Any?): String {
        return com.raltatia.util.ViewUtil.formatFragmentString(getActivity(), this, resId, *formatArgs)
    }

    fun setTitle(title: CharSequence?) {
        val activity = getActivity() as BaseActivity?
        if (activity != null) {
            activity.setTitle(title)
        }
    }

    fun setTitle(titleId: Int) {
        val activity = getActivity() as BaseActivity?
        if (activity != null) {
            // Resolves the id through getStringSafely before handing the text to the activity.
            activity.setTitle(getStringSafely(titleId))
        }
    }
}
