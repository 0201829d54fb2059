/*
 * Runs the sign-in and sign-up screen for social providers: it shows one pane at a time (loading,
 * logged out, logged in or signup) in a switching frame layout, wires the provider buttons and
 * reacts to auth, logout and merge events. A provider click starts an external sign-in. The
 * resulting SignInSuccessEvent sends the token to the account manager, whose callback either
 * starts the merge flow, opens sign-up (a separate activity or the inline form) or passes the user
 * to the shared view model, whose observer then navigates away. The signup pane is a ViewStub, so
 * the form fields, photo controller and referral adapter stay null until it inflates. Loading
 * state is shared: the loading dialog, isLoading and the menu items' enabled flags are updated
 * together. Provider buttons are disabled while a request runs and are re-enabled on the error,
 * cancel and logout paths.
 */
package com.raltatia.activity.account

import timber.log.Timber
import javax.inject.Inject

import org.greenrobot.eventbus.Subscribe

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Html
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle

import com.raltatia.activity.BackPressListener
import com.raltatia.activity.BaseFragment
import com.raltatia.activity.LoadingDialogFragment
import com.raltatia.activity.MainActivity
import com.raltatia.activity.MessageDialogFragment
import com.raltatia.activity.account.email_sent_confirmation.SeldaNorActivity
import com.raltatia.android.R
import com.raltatia.api_getaround.api.IxneVoApi
import com.raltatia.api_getaround.model.Address
import com.raltatia.api_getaround.model.Marketing
import com.raltatia.api_getaround.model.Name
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.user.merge.MergeTypeEnum
import com.raltatia.api_old.getaround3.model.protocol.SourcesResponse
import com.raltatia.appwidget.GalleRelWidgetConfigurationActivity
import com.raltatia.appwidget.GalleRelWidgetViews
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.AnalyticsProperty
import com.raltatia.core.analytics.AnalyticsScreen
import com.raltatia.core.analytics.AuthAnalytics
import com.raltatia.core.analytics.ScreenTrackable
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.core.network.error.SwaggerError
import com.raltatia.feature.signup.SignUpActivity
import com.raltatia.feature.signup.SignUpInput
import com.raltatia.signin.LoginViewModel
import com.raltatia.util.ViewUtil
import com.raltatia.widget.AccountMergeFragment
import com.raltatia.widget.BottomSheetMessageFragment
import com.raltatia.widget.DriverLicenseMergeFragment
import com.raltatia.widget.EmptyCircleView
import com.raltatia.widget.MergeAccountsDialogFragment
import com.raltatia.widget.PostalCodeWithCity
import com.raltatia.widget.SwitchingPaneFrameLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import app.crashreport.CrashReporter
import app.common2.AppConstants
import app.di2.FacebookLoginHelper
import app.di2.SessionManager
import app.events.ErrorMessage
import app.events.GetaroundLogoutEvent as LogoutEvent
import extensions.getTrimmedText
import app.featureflags.FeatureFlag
import app.identity.analytics.IdentityAnalyticsData
import app.identity.analytics.IdentityAnalyticsTracker
import auth.user.AuthenticatedUser
import app.network2.RetrofitCallback
import app.network2.UserSession
import app.rental.model.FacebookEmailChangedEvent
import app.rental.model.FacebookLoginPermissionsDeniedEvent
import app.rental.model.GetaroundLoginAfterFacebookEvent
import app.rental.model.GetaroundLoginEvent
import login.GetaroundNoSuchUserEvent
import app.sources2.values
import app.di3.SnackbarUtils
import auth.AuthCredentials
import auth.AuthProvider
import auth.SignInSuccessEvent
import auth.MergeDismissedEvent
import auth.ProviderError
import auth.ProviderRef
import checkout2.CheckoutStep
import account2.MergeFlowController
import account2.UserAccountManager
import account2.UserMerger
import provider.LegacyUserProvider
import java.lang.ref.WeakReference

/**
 * Subclasses supply layoutId and fetchData, and may override the open hooks. The layout's root
 * must be a SwitchingPaneFrameLayout, because onCreateView casts the inflated view to that type.
 */
abstract class AbstractLoginSignupFragment : BaseFragment(), BackPressListener, ScreenTrackable {
    /**
     * Exposed as a plain field for Java callers. It is null when the layout has no logged_in_pane,
     * and isReloadVisible reads its visibility.
     */
    @JvmField
    protected var loggedInPane: View? = null
    /**
     * Assigned only by the ViewStub inflate listener, so isDoneVisible stays false until the
     * signup stub has inflated.
     */
    protected var signupPane: View? = null
    /**
     * The theme-wrapped clone made in onCreateView. Reading it earlier throws, because the
     * property is lateinit.
     */
    lateinit var inflater: LayoutInflater
    var rootView: SwitchingPaneFrameLayout? = null
    private var emptyCircleView: EmptyCircleView? = null
    private var permissionedDenied: TextView? = null
    /**
     * Written to and read from the saved instance state. clearSignupForm clears it on logout, and
     * it is refetched when the signup pane inflates while it is still null.
     */
    private var firebaseUserId: String? = null
    /**
     * Passed unchanged into every auth-completed and auth-failed analytics call. This class only
     * reads it.
     */
    protected var uberDriverId: String? = null
    /**
     * Created in initSignupPane. clearSignupForm also treats a non-null value as the sign that the
     * form views are bound.
     */
    private var signupAccountPhoto: AccountPhotoController? = null
    private var menu: Menu? = null
    protected var menuItemDone: MenuItem? = null
    protected var menuItemReload: MenuItem? = null
    protected var btnFacebookSignInUp: View? = null
    protected var btnGoogleSignInUp: View? = null
    protected var btnAppleSignInUp: View? = null
    protected var firstName: TextInputEditText? = null
    protected var lastName: TextInputEditText? = null
    protected var email: TextInputEditText? = null
    protected var mobileNumber: TextInputEditText? = null
    private var termsOfServiceCheckBox: CheckBox? = null
    private var termsOfServiceText: TextView? = null
    private var textFieldFirstName: TextInputLayout? = null
    private var textFieldLastName: TextInputLayout? = null
    private var textFieldEmail: TextInputLayout? = null
    private var textFieldMobileNumber: TextInputLayout? = null
    private var textFieldReferral: TextInputLayout? = null
    private var postalCodeWithCity: PostalCodeWithCity? = null
    private var autocompleteTextReferral: AutoCompleteTextView? = null
    /**
     * Filled from referralSources by updateReferrals. The adapter stays empty until the sources
     * load or are restored.
     */
    private var referralAdapter: ArrayAdapter<String>? = null
    /**
     * Set only when the user picks an item from the dropdown, so typed text that matches nothing
     * leaves it null, and submit rejects the form.
     */
    private var selectedReferral: String? = null
    /**
     * Cached so that the list survives re-inflation and is saved as JSON in onSaveInstanceState.
     */
    private var referralSources: SourcesResponse? = null
    private var loadingDialogFragment: LoadingDialogFragment? = null
    /**
     * While true, updateMenuItems disables every menu item.
     */
    private var isLoading = false
    /**
     * Holds provider.toString() from the last provider button click. Sign-up tracking wraps it
     * into AuthenticatedUser.
     */
    private var authType: String? = null

    /**
     * Scoped to the activity, so every fragment in the same activity shares one LoginViewModel and
     * its user stream.
     */
    private val viewModel by activityViewModels<LoginViewModel>()

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment is created. On RESULT_OK it submits the current session user, whose !!
     * throws if the session has none. Any other result code is ignored.
     */
    private val signUpLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.submitUser(userProvider.user!!)
        }
    }

    /**
     * Injected fields are lateinit, so touching them before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var authAnalytics: AuthAnalytics
    @Inject lateinit var identityInstrumentation: IdentityAnalyticsTracker

    @Inject lateinit var userProvider: UserSession
    @Inject lateinit var legacyUserProvider: LegacyUserProvider
    @Inject lateinit var facebookConnector: FacebookLoginHelper
    @Inject lateinit var signInUpConnector: UserAccountManager
    @Inject lateinit var linkAccountConnector: UserMerger
    @Inject lateinit var mergeAccountConnector: MergeFlowController

    /**
     * The layout inflated in onCreateView; its root must be a SwitchingPaneFrameLayout.
     */
    protected abstract val layoutId: Int
    /**
     * Applied through a ContextThemeWrapper around the activity, so the fragment's views take this
     * theme whatever the activity's theme is.
     */
    protected open val styleId: Int
        get() = R.style.AppTheme_Main_Login
    /**
     * Inflated in onCreateOptionsMenu. If the menu lacks action_reload or action_done, findItem
     * returns null and updateMenuItems skips that item.
     */
    protected open val menuId: Int
        get() = R.menu.fragment_signup

    /**
     * The photo controller gets the first chance at every result. Only results it does not consume
     * are checked for request code 1061, which sends the user to the main activity; anything else
     * goes to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val handledByLibs =
            signupAccountPhoto != null && signupAccountPhoto!!.onActivityResult(requestCode, resultCode, data)
        if (!handledByLibs) {
            if (requestCode == 1061) {
                MainActivity.startActivityFromCompanion(activity, isUberUser, true)
            } else {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Clears the loading dialog and re-enables the buttons before showing the message. rootView
     * must already exist, because of the !!.
     */
    open fun onApiErrorEvent(event: ErrorMessage) {
        ViewUtil.dismissDialog(loadingDialogFragment)
        loadingDialogFragment = null
        enableSignInButtons()
        SnackbarUtils.makeShortMessage(activity, rootView!!, event.message)
    }

    /**
     * Only records a cancel event while the done item would be visible. It neither consumes the
     * press nor navigates.
     */
    override fun onBackPressed() {
        if (isDoneVisible) {
            analyticsManager.recordEvent(AnalyticsEvent.RENTER_ONBOARDING_SIGNUP_CANCEL_BUTTON_TAPPED)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the framework never calls onCreateOptionsMenu, and the reload and done
        // items would never be created.
        setHasOptionsMenu(true)
    }

    /**
     * Keeps the menu so that updateMenuItems can later toggle every item. The call at the end
     * applies the current pane and loading state right away.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(menuId, menu)
        this.menu = menu
        menuItemReload = menu.findItem(R.id.action_reload)
        menuItemDone = menu.findItem(R.id.action_done)
        updateMenuItems()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate with the fragment's own theme.
        this.inflater = inflater.cloneInContext(ContextThemeWrapper(activity, styleId))
        // Throws ClassCastException if the layout's root is not a SwitchingPaneFrameLayout.
        rootView = this.inflater.inflate(layoutId, container, false) as SwitchingPaneFrameLayout
        // Starts on the loading pane until updateLoginState, a subclass or the reload action picks
        // another pane.
        rootView!!.showPane(R.id.loading_pane)
        // The logged-out pane is optional. When it is missing, emptyCircleView and
        // permissionedDenied stay null and every later use checks for that.
        val loggedOutPane = rootView!!.findViewById<View>(R.id.logged_out_pane)
        if (loggedOutPane != null) {
            emptyCircleView = loggedOutPane.findViewById(R.id.empty_circle)
            permissionedDenied = loggedOutPane.findViewById(R.id.facebook_permissions_denied)
            if (permissionedDenied != null) {
                // The string resource holds markup, so Html.fromHtml turns it into styled text.
                permissionedDenied!!.text = Html.fromHtml(
                    getStringSafely(R.string.facebook_permissions_denied),
                )
            }
        }
        loggedInPane = rootView!!.findViewById(R.id.logged_in_pane)
        if (rootView != null) {
            initSignInProviders(rootView!!)
        }
        // This local is the signup ViewStub and shadows the inflater property inside this block.
        val inflater = rootView!!.findViewById<ViewStub?>(R.id.signup_pane)
        if (inflater != null) {
            // Runs once, when the stub is replaced by the real signup layout. Only then do the
            // form views exist to bind.
            inflater.setOnInflateListener { unused: ViewStub?, inflated: View ->
                signupPane = inflated
                // Binding only while at least STARTED. Otherwise the form views stay null and only
                // a report is sent to the crash reporter.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    initSignupPane(inflated)
                    // Skips the refresh when an id was restored from saved state, so a form
                    // restored after recreation is not prefilled again.
                    if (firebaseUserId == null) {
                        refreshFirebaseUser()
                    }
                    // Reuses the cached or restored list, so no second network call is made. For
                    // example, after rotation the JSON-restored sources fill the adapter directly.
                    if (referralSources == null) {
                        fetchReferralOptions()
                    } else {
                        updateReferrals(referralSources!!)
                    }
                } else {
                    CrashReporter.logException(IllegalStateException("Signup form not initialized"))
                }
            }
        }
        // Runs after the stub listener is set up but usually before the stub inflates, so a
        // restored referralSources is ready when the form binds. The photo URL is restored only if
        // the photo controller already exists.
        restoreInstanceState(savedInstanceState)
        return rootView
    }

    /**
     * Returns early when the fragment is detached. Otherwise it refreshes the widget and the empty
     * circle, hides the permission text, empties the form and re-enables the buttons, and only
     * then runs the base logout handling.
     */
    override fun onGetaroundLogout(event: LogoutEvent) {
        val activity: Activity = activity ?: return
        GalleRelWidgetViews.requestWidgetUpdate(activity)
        emptyCircleView?.refresh()
        if (permissionedDenied != null) {
            permissionedDenied!!.visibility = View.GONE
        }
        clearSignupForm()
        enableSignInButtons()
        super.onGetaroundLogout(event)
    }

    /**
     * Delivered through the event bus, and only while this fragment is registered on it.
     */
    @Subscribe
    open fun onSignInSuccessEvent(event: SignInSuccessEvent) {
        val idToken = event.authToken
        val provider = event.provider

        // Exchanges the provider token for a user. Each outcome is tracked with the provider first
        // and then passed to a fresh sign-in callback, so routing matches createSignInCallback.
        signInUpConnector.loadUserId(
            idToken,
            object : UserAccountManager.UserAccountCallback {
                override fun onProtoUserSaved(user: User?) {
                    authAnalytics.trackAuthCompleted(provider, user!!, uberDriverId)
                    createSignInCallback().onProtoUserSaved(user)
                }

                override fun onUserSaved(user: User?) {
                    authAnalytics.trackAuthCompleted(provider, user!!, uberDriverId)
                    createSignInCallback().onUserSaved(user)
                }

                override fun onUserChanged(user: User?) {
                    authAnalytics.trackAuthCompleted(provider, user!!, uberDriverId)
                    // Only the changed-user outcome also records a sign-in; the saved outcomes
                    // record only auth completion.
                    authInstrumentation.trackSignIn(user!!, provider, null)
                    createSignInCallback().onUserChanged(user)
                }

                override fun onError(e: SwaggerError?) {
                    authAnalytics.trackAuthFailed(provider, uberDriverId)
                    createSignInCallback().onError(e)
                }

                override fun onError(s: String?) {
                    authAnalytics.trackAuthFailed(provider, uberDriverId)
                    createSignInCallback().onError(s)
                }
            },
        )
    }

    /**
     * Fills the email field only when the event carries an address and the signup form is bound;
     * otherwise it does nothing.
     */
    fun onFacebookEmailChangedEvent(event: FacebookEmailChangedEvent) {
        if (event.email != null) {
            email?.setText(event.email)
        }
    }

    /**
     * Shows a sad image and title, then lists the denied permissions. The descriptions are joined
     * with ", ", so two denied permissions read as "A, B" inside the message. The buttons are
     * re-enabled so the user can try again.
     */
    open fun onFacebookLoginPermissionsDeniedEvent(event: FacebookLoginPermissionsDeniedEvent) {
        if (emptyCircleView != null) {
            emptyCircleView!!.setImageResource(R.drawable.lil_gee_sad)
            emptyCircleView!!.setTitle(Html.fromHtml(getStringSafely(R.string.permissions_denied_title)))
        }
        if (permissionedDenied != null) {
            val permissions = TextUtils.join(
                ", ",
                FacebookLoginHelper.getPermissionDescriptions(
                    activity,
                    event.deniedPermissions,
                    launchDarklyManager,
                ),
            )
            permissionedDenied!!.text = Html.fromHtml(
                getStringSafely(R.string.facebook_permissions_denied, permissions),
            )
            permissionedDenied!!.visibility = View.VISIBLE
            tagAnalyticsManager.trackScreen(activity, "Login - Facebook Permission Denied")
        }
        enableSignInButtons()
    }

    /**
     * Shows progress while the session is created after the Facebook step. The empty circle title
     * is updated only if the logged-out pane exists.
     */
    open fun onGetaroundLoginAfterFacebookEvent(event: GetaroundLoginAfterFacebookEvent) {
        if (emptyCircleView != null) {
            emptyCircleView!!.setTitle(getStringSafely(R.string.logging_in_to_getaround))
        }
        showLoadingDialog(R.string.logging_in_to_getaround)
    }

    /**
     * A successful login changes which menu items apply, and the home-screen widget is asked to
     * redraw for the new session.
     */
    open fun onGetaroundLoginEvent(event: GetaroundLoginEvent?) {
        updateMenuItems()
        GalleRelWidgetViews.requestWidgetUpdate(activity)
    }

    /**
     * Chooses the sign-up path by feature flag. With the flag on, a separate sign-up activity is
     * launched, seeded with the current Firebase user's names and email, and its result comes back
     * through signUpLauncher. With the flag off, the inline signup pane is shown. The flag-on path
     * requires a current Firebase user because of the !!.
     */
    open fun onGetaroundNoSuchUser(event: GetaroundNoSuchUserEvent?) {
        tagAnalyticsManager.trackScreen(getActivity(), "signup_form")
        authAnalytics.source = AuthAnalytics.AuthSource.ACCOUNT
        if (launchDarklyManager.isFlagEnabled(FeatureFlag.SIGNUP_FORM_WITH_HOST_DETAILS)) {
            firebaseUserId = firebaseAuthConnector.getUid()
            val smallUser = firebaseAuthConnector.getCurrentUser()
            val context = requireContext()
            val intent = SignUpActivity.createIntent(
                context,
                SignUpInput(
                    smallUser!!.first_name,
                    smallUser.last_name,
                    smallUser.email,
                ),
            )
            signUpLauncher.launch(intent)
        } else {
            showPane(R.id.signup_pane)
            updateMenuItems()
        }
        analyticsManager.recordScreen(AnalyticsScreen.RENTER_ONBOARDING_SIGNUP)
    }

    /**
     * A null message falls back to the generic error string. It returns without a snackbar when
     * the root view is gone, after the dialog and buttons have been reset.
     */
    protected fun handleErrors(s: String?) {
        hideLoadingDialog()
        enableSignInButtons()
        if (rootView == null) {
            return
        }
        val errorMessage = s ?: getString(R.string.generic_error)
        ViewUtil.showSnackbar(activity, rootView!!, errorMessage, null)
    }

    /**
     * An invalid-request error marks only the phone field, and only while resumed, when its source
     * names phone_number. Invalid requests from other sources show nothing. Other error types show
     * their message through the string overload, and a null error is only reported.
     */
    protected fun handleErrors(e: SwaggerError?) {
        Timber.d("handleErrors")
        hideLoadingDialog()
        enableSignInButtons()
        if (e != null) {
            CrashReporter.logMessage(e.message)
            if (e.type == "INVALID_REQUEST_ERROR") {
                if (isResumed) {
                    val source = e.source
                    if (source != null && source.containsKey("phone_number")) {
                        // Requires the signup pane to be bound, because textFieldMobileNumber is
                        // force-unwrapped.
                        textFieldMobileNumber!!.error = getString(R.string.number_invalid_error)
                    }
                }
            } else {
                handleErrors(e.message)
            }
        } else {
            CrashReporter.logException(Exception("error is null"))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Reload switches to the loading pane before the subclass fetches. Returning true
            // marks the item as handled.
            R.id.action_reload -> {
                showPane(R.id.loading_pane)
                fetchData()
                true
            }
            // Done runs the form validation and, if it passes, sign-up.
            R.id.action_done -> {
                submit()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Stores the Firebase id, the photo URL (only when the form is bound) and the referral sources
     * as JSON. Gson writes a null list as the text null, and fromJson reads that back as null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_instance_facebook_user_id, firebaseUserId)
        if (signupAccountPhoto != null) {
            outState.putString(KEY_instance_photo_url, signupAccountPhoto!!.photoUrl)
        }
        outState.putString(KEY_instance_sources, AppConstants.gson.toJson(referralSources))
    }

    /**
     * Caches the response even when it is null, but refreshes the adapter only for a non-null
     * response. A failure shows a snackbar and leaves the cache unchanged.
     */
    private fun fetchReferralOptions() {
        val callback: RetrofitCallback<SourcesResponse> = object : RetrofitCallback<SourcesResponse> {
            override fun success(sourcesResponse: SourcesResponse?) {
                referralSources = sourcesResponse
                if (sourcesResponse != null) {
                    updateReferrals(sourcesResponse)
                }
            }

            override fun failure(error: RetrofitError) {
                showRetrofitErrorSnackBar(error)
            }
        }
        getaroundConnector.listSources(callback)
    }

    /**
     * Makes the terms and privacy phrases inside the checkbox sentence clickable, each opening its
     * own URI and recording its own analytics event.
     */
    private fun getTermsOfServiceCheckBoxText(): SpannableString {
        val fullText = getStringSafely(R.string.terms_of_service_checkbox)
        val spannableString = SpannableString(fullText)
        addUrlSpan(
            spannableString,
            fullText,
            R.string.terms_of_service,
            Uri.parse("https://legacy.www.carsharing.example/terms/terms-of-service?embed=true"),
            AnalyticsEvent.RENTER_ONBOARDING_TERMS_OF_SERVICE_BUTTON_TAPPED,
        )
        addUrlSpan(
            spannableString,
            fullText,
            R.string.privacy_policy,
            AppConstants.privacyUri,
            AnalyticsEvent.RENTER_ONBOARDING_PRIVACY_POLICY_BUTTON_TAPPED,
        )
        return spannableString
    }

    private fun addUrlSpan(
        string: SpannableString,
        fullText: String,
        resId: Int,
        uri: Uri,
        event: AnalyticsEvent,
    ) {
        val subText = getStringSafely(resId)
        val start = fullText.indexOf(subText)
        val end = start + subText.length
        string.setSpan(
            UrlClickableSpan(this, uri, analyticsManager, event),
            start,
            end,
            0,
        )
    }

    /**
     * Builds the collision listener for a driver-license merge, tagging the step as
     * MERGE_REQUIRED_DRIVER_LICENSE.
     */
    protected fun onDriverLicenseCollisionBottomSheetClickListener(
        user: User,
        mergeResponse: IxneVoApi.MergeResponse,
    ): BottomSheetMessageFragment.ButtonClickListener {
        return this.onCollisionBottomSheetClickListener(
            user,
            mergeResponse,
            CheckoutStep.MERGE_REQUIRED_DRIVER_LICENSE,
        )
    }

    /**
     * Builds the same listener for an email merge, tagging the step as MERGE_REQUIRED_EMAIL.
     */
    protected fun onEmailCollisionBottomSheetClickListener(
        user: User,
        mergeResponse: IxneVoApi.MergeResponse,
    ): BottomSheetMessageFragment.ButtonClickListener {
        return this.onCollisionBottomSheetClickListener(
            user,
            mergeResponse,
            CheckoutStep.MERGE_REQUIRED_EMAIL,
        )
    }

    /**
     * A cancelled provider sign-in only resets the buttons and dialog; no message is shown.
     */
    open fun onSignInCanceledEvent(event: ProviderRef) {
        enableSignInButtons()
        hideLoadingDialog()
    }

    /**
     * Re-enables the buttons even when detached. The dialog is shown on the UI thread because the
     * event may arrive on another thread. Facebook and Google get their own messages; any other
     * provider, Apple included, gets the default. Exceptions thrown while showing the dialog are
     * printed and dropped. The provider must be non-null for the analytics call.
     */
    open fun onSignInErrorEvent(event: ProviderError) {
        enableSignInButtons()
        val activity = activity
        if (activity != null && !activity.isFinishing) {
            val provider = event.provider
            activity.runOnUiThread {
                try {
                    val messageId = when (provider) {
                        AuthProvider.FACEBOOK -> R.string.facebook_error_msg
                        AuthProvider.GOOGLE -> R.string.google_error_msg
                        else -> R.string.default_sign_in_error_msg
                    }
                    MessageDialogFragment.create(
                        R.string.sign_in_error_title,
                        messageId,
                    ).show(parentFragmentManager, "Sign In error")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            authAnalytics.trackAuthFailed(provider!!, uberDriverId)
        }
    }

    /**
     * Links a second provider to the signed-in account. The same callback chain handles the later
     * mergeUsers call from the account-merge dialog.
     */
    @Subscribe
    open fun onUserAccountLinkRequestedEvent(event: AuthCredentials) {
        showLoadingDialog(R.string.connecting)
        val idToken = event.authToken
        val provider = event.provider
        linkAccountConnector.mergeSecondaryToken(
            idToken,
            onLinkAccountCallback(
                idToken,
                provider,
            ),
        )
    }

    /**
     * Runs after a merge dialog is dismissed, to check whether a merge is still needed. Not
     * required leads to handleAccountMerged, which does nothing by default; required restarts the
     * merge flow.
     */
    open fun onAccountActionRequiredListener(event: MergeDismissedEvent?) {
        showLoadingDialog(R.string.loading)
        mergeAccountConnector.checkMergeRequired(
            object : MergeFlowController.MergeRequiredCallback {
                override fun onError(error: SwaggerError?) {
                    hideLoadingDialog()
                    enableSignInButtons()
                    handleErrors(error)
                }

                override fun onNotRequired(user: User) {
                    hideLoadingDialog()
                    handleAccountMerged()
                }

                override fun onRequired(user: User) {
                    hideLoadingDialog()
                    handleUserActionRequired(user)
                }

                override fun onError(error: String) {
                    hideLoadingDialog()
                    enableSignInButtons()
                    handleErrors(error)
                }
            },
        )
    }

    /**
     * The observer is tied to the view lifecycle, so it stops when the view is destroyed. Each
     * delivered user leads to the same navigation as an active sign-in.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.user.observe(viewLifecycleOwner) { event ->
            event.handleContent { user -> handleSignInUserActive(user) }
        }
    }

    /**
     * The user must be non-null. The sign-up listener records the sign-up, then delegates to the
     * normal sign-in callback.
     */
    fun onSignUp(user: User?) {
        signInUpConnector.saveUser(user!!, createSignUpListener(createSignInCallback()))
    }

    /**
     * Wraps the given callback so that every success records a sign-up with authType first. Errors
     * are forwarded unchanged.
     */
    private fun createSignUpListener(b: UserAccountManager.UserAccountCallback): UserAccountManager.UserAccountCallback {
        return object : UserAccountManager.UserAccountCallback {
            override fun onProtoUserSaved(user: User?) {
                authInstrumentation.trackSignUp(
                    AuthenticatedUser(
                        user!!,
                        authType,
                    ),
                )
                b.onProtoUserSaved(user)
            }

            override fun onUserSaved(user: User?) {
                authInstrumentation.trackSignUp(
                    AuthenticatedUser(
                        user!!,
                        authType,
                    ),
                )
                b.onUserSaved(user)
            }

            override fun onUserChanged(user: User?) {
                // Also reports the finished sign-up with the user id and email; the email must be
                // non-null.
                tagAnalyticsManager.sendFinishSignup(user!!.id, user.email!!)
                authInstrumentation.trackSignUp(
                    AuthenticatedUser(
                        user!!,
                        authType,
                    ),
                )
                b.onUserChanged(user)
            }

            override fun onError(e: SwaggerError?) {
                b.onError(e)
            }

            override fun onError(s: String?) {
                b.onError(s)
            }
        }
    }

    /**
     * A MERGE_REQUIRED status reason sends the user into the merge flow; any other status is
     * treated as active. status_reasons must be non-null.
     */
    fun handleSignInUserActionRequired(user: User) {
        if (user.status_reasons!!.contains(User.StatusReason.MERGE_REQUIRED.name)) {
            handleUserActionRequired(user)
        } else {
            handleSignInUserActive(user)
        }
    }

    /**
     * If the activity was started with an appWidgetId extra, the widget configuration screen
     * opens; otherwise the main screen opens. Nothing happens when the activity or its intent is
     * null.
     */
    open internal fun handleSignInUserActive(user: User?) {
        if (activity != null) {
            if (activity!!.intent != null) {
                val extras = activity!!.intent.extras
                if (extras != null && extras.containsKey("appWidgetId")) {
                    startActivity(GalleRelWidgetConfigurationActivity.createIntent(activity!!))
                } else {
                    MainActivity.startActivityFromCompanion(activity, isUberUser, true)
                }
            }
        }
    }

    /**
     * The primary button accepts the merge and the secondary button calls the overridable hook.
     * Both analytics calls parse response.type with valueOf, which throws IllegalArgumentException
     * for a type that is not a MergeTypeEnum name.
     */
    private fun onCollisionBottomSheetClickListener(
        user: User,
        response: IxneVoApi.MergeResponse,
        step: CheckoutStep,
    ): BottomSheetMessageFragment.ButtonClickListener {
        return object : BottomSheetMessageFragment.ButtonClickListener {
            override fun onPrimaryButtonClick() {
                onUserAcceptMerge(user, response, step)
                authAnalytics.trackMergeAccountsButtonTapped(response.id, MergeTypeEnum.valueOf(response.type))
            }

            override fun onSecondaryButtonClick() {
                onBottomSheetCollisionBtnSecondaryClick()
                authAnalytics.trackMergeLaterButtonTapped(response.id, MergeTypeEnum.valueOf(response.type))
            }
        }
    }

    /**
     * Does nothing by default; subclasses react to the "merge later" choice here.
     */
    open protected fun onBottomSheetCollisionBtnSecondaryClick() {}

    /**
     * Tries to resend the merge email and handles each outcome. No action needed starts a fresh
     * merge with the same callback chain; failure tracks and shows the error; completion runs the
     * step hook, then the redirect; a sent email opens the confirmation screen only while the
     * fragment is attached.
     */
    private fun onUserAcceptMerge(
        user: User,
        response: IxneVoApi.MergeResponse,
        step: CheckoutStep,
    ) {
        mergeAccountConnector.resendMergeEmail(
            response,
            object : MergeFlowController.MergeActionCallback {
                override fun onNoActionRequired() {
                    mergeAccountConnector.startAccountMerge(user, this@AbstractLoginSignupFragment.onMergeCreatedCallback())
                }

                override fun onFailed(response: IxneVoApi.MergeResponse, error: String?) {
                    authAnalytics.trackMergeAccountsFailed(response.id, MergeTypeEnum.valueOf(response.type))
                    handleErrors(error)
                }

                override fun onMergeComplete() {
                    onUserMerged(step)
                    onRedirectAfterAccountMerged()
                }

                override fun onEmailSent(response: IxneVoApi.MergeResponse) {
                    val activity = getActivity() ?: return
                    handleEmailSent(activity, response)
                }
            },
        )
    }

    /**
     * Does nothing by default; receives the step chosen when the collision listener was built.
     */
    protected open fun onUserMerged(step: CheckoutStep) {}

    /**
     * Passes the analytics source along so the confirmation screen can attribute the flow.
     */
    protected open fun handleEmailSent(activity: Activity, response: IxneVoApi.MergeResponse) {
        startActivity(
            SeldaNorActivity.newIntent(activity, response, authAnalytics.source),
        )
    }

    /**
     * By default, returns to the main screen after a completed merge.
     */
    open protected fun onRedirectAfterAccountMerged() {
        MainActivity.startActivityFromCompanion(
            activity,
            isUberUser,
            true,
        )
    }

    /**
     * Returns true only when a merge was started. status_reasons must be non-null.
     */
    protected fun handleUserActionRequired(user: User): Boolean {
        if (user.status_reasons!!.contains(User.StatusReason.MERGE_REQUIRED.name)) {
            mergeAccountConnector.startAccountMerge(
                user,
                onMergeCreatedCallback(),
            )
            return true
        } else {
            return false
        }
    }

    /**
     * The Firebase id is always cleared. The fields are emptied only when the photo controller
     * exists, which is also when the form views are bound.
     */
    private fun clearSignupForm() {
        firebaseUserId = null
        if (signupAccountPhoto != null) {
            signupAccountPhoto!!.clearPhoto()
            val views =
                arrayOf<TextView?>(
                    firstName,
                    lastName,
                    email,
                    mobileNumber,
                )
            for (view in views) {
                view?.setText(null as String?)
            }
            postalCodeWithCity!!.clear()
            autocompleteTextReferral!!.clearListSelection()
            autocompleteTextReferral!!.setText("")
            selectedReferral = null
        }
    }

    /**
     * Reuses any dialog tagged "Loading" in the parent fragment manager and only updates its
     * message, so repeated calls never stack two dialogs. It does nothing while detached,
     * finishing or not resumed, which avoids showing a dialog after state is saved. It does not
     * set isLoading.
     */
    protected open fun showLoadingDialog(messageId: Int) {
        val activity = getActivity()
        if (activity != null && !activity.isFinishing && isResumed) {
            loadingDialogFragment = getParentFragmentManager().findFragmentByTag("Loading") as LoadingDialogFragment?
            if (loadingDialogFragment == null) {
                loadingDialogFragment =
                    LoadingDialogFragment.newInstance(messageId)
                loadingDialogFragment?.show(getParentFragmentManager(), "Loading")
            } else {
                loadingDialogFragment?.setMessage(messageId)
            }
        }
    }

    /**
     * Keeps the loading flag and the menu's enabled state in step; the photo controller calls this
     * through its callback.
     */
    fun setIsLoading(isLoading: Boolean) {
        this.isLoading = isLoading
        this.updateMenuItems()
    }

    /**
     * Dismisses the dialog but keeps the field. The next showLoadingDialog looks the dialog up
     * again by tag, and showPane clears the field.
     */
    open internal fun hideLoadingDialog() {
        setIsLoading(false)
        loadingDialogFragment?.let { fragment ->
            ViewUtil.dismissDialog(fragment)
        }
    }

    /**
     * Hides the keyboard first so it does not cover the new pane, then updates the menu and drops
     * any loading dialog, because a pane change ends the pending step.
     */
    protected open fun showPane(pane: Int) {
        ViewUtil.hideKeyboard(activity)
        rootView!!.showPane(pane)
        updateMenuItems()
        ViewUtil.dismissDialog(loadingDialogFragment)
        loadingDialogFragment = null
    }

    /**
     * True only while the signup form is both inflated and visible and the session reports that no
     * account exists for the signed-in identity.
     */
    open protected val isDoneVisible: Boolean
        get() = signupPane != null && signupPane!!.visibility == View.VISIBLE &&
            getaroundConnector
                .loginState == SessionManager.LoginState.GETAROUND_NO_SUCH_USER

    /**
     * Reload applies only while the logged-in pane is showing.
     */
    open protected val isReloadVisible: Boolean
        get() = loggedInPane != null && loggedInPane!!.visibility == View.VISIBLE

    protected val isUberUser: Boolean
        get() = ViewUtil.isUberDriver(legacyUserProvider.currentUser)

    /**
     * Visibility depends on the pane and enablement on the loading flag. For example, with
     * isLoading true every item, reload and done included, is disabled.
     */
    open fun updateMenuItems() {
        if (menuItemReload != null) {
            menuItemReload!!.setVisible(this.isReloadVisible)
        }
        if (menuItemDone != null) {
            menuItemDone!!.setVisible(this.isDoneVisible)
        }
        if (menu != null) {
            // Half-open range, so i runs from 0 to size - 1.
            for (i in 0..<menu!!.size()) {
                menu!!.getItem(i).setEnabled(!this.isLoading)
            }
        }
    }

    /**
     * Only posts a user-suspended event on the connector; the view resets come from
     * onGetaroundLogout.
     */
    protected fun logout() {
        getaroundConnector.postUserSuspendedEvent()
    }

    abstract protected fun fetchData()

    /**
     * Every provider button shares this path: track the tap, remember the provider, then dispatch.
     * Providers without a case do nothing after tracking.
     */
    private fun onBtnAuthProviderClickListener(provider: AuthProvider): View.OnClickListener {
        return View.OnClickListener {
            trackAuthButtonTappedEvent(provider)
            authType = provider.toString()
            when (provider) {
                AuthProvider.FACEBOOK -> onBtnFacebookClickListener()
                AuthProvider.GOOGLE -> onBtnGoogleClickListener()
                AuthProvider.APPLE -> onBtnAppleClickListener()
                else -> {}
            }
        }
    }

    protected open fun trackAuthButtonTappedEvent(provider: AuthProvider) {
        authAnalytics.trackLoginButtonTapped(provider)
    }

    /**
     * Acts as a toggle. When already signed in, it signs out and re-enables the buttons at once.
     * Otherwise the buttons stay disabled until a success, cancel or error event resets them, and
     * the provider name is saved to preferences.
     */
    private fun onBtnFacebookClickListener() {
        disableSignInButtons()
        if (getaroundConnector.loginState == SessionManager.LoginState.FIREBASE_LOGGED_IN ||
            getaroundConnector
                .loginState == SessionManager.LoginState.GETAROUND_LOGGED_IN
        ) {
            logout()
            enableSignInButtons()
        } else {
            firebaseAuthConnector.signInWithFacebook(this)
            saveLatestAuthType("FACEBOOK")
        }
    }

    /**
     * Same toggle as the Facebook button, but starts the Google flow and saves "GOOGLE".
     */
    private fun onBtnGoogleClickListener() {
        disableSignInButtons()
        if (getaroundConnector.loginState == SessionManager.LoginState.FIREBASE_LOGGED_IN ||
            getaroundConnector
                .loginState == SessionManager.LoginState.GETAROUND_LOGGED_IN
        ) {
            logout()
            enableSignInButtons()
        } else {
            firebaseAuthConnector.startGoogleLink(this)
            saveLatestAuthType("GOOGLE")
        }
    }

    /**
     * Same toggle, but starts the Apple flow and saves "APPLE".
     */
    private fun onBtnAppleClickListener() {
        disableSignInButtons()
        if (getaroundConnector.loginState == SessionManager.LoginState.FIREBASE_LOGGED_IN ||
            getaroundConnector
                .loginState == SessionManager.LoginState.GETAROUND_LOGGED_IN
        ) {
            logout()
            enableSignInButtons()
        } else {
            firebaseAuthConnector.signInWithAppleFragment(this)
            saveLatestAuthType("APPLE")
        }
    }

    /**
     * Maps the session state to a pane or action. A Firebase-only session is signed out, and a
     * full session keeps the loading pane while the login handling runs. Other states change
     * nothing.
     */
    open protected fun updateLoginState() {
        when (getaroundConnector.loginState) {
            SessionManager.LoginState.LOGGED_OUT -> showPane(R.id.logged_out_pane)
            SessionManager.LoginState.GETAROUND_NO_SUCH_USER -> onGetaroundNoSuchUser(null)
            SessionManager.LoginState.FIREBASE_LOGGED_IN -> logout()
            SessionManager.LoginState.GETAROUND_LOGGED_IN -> {
                rootView!!.showPane(R.id.loading_pane)
                onGetaroundLoginEvent(null)
            }
            else -> {}
        }
    }

    /**
     * Prefills the form from non-empty values on the current Firebase user, then marks the first
     * and last name as required if they are still blank. Requires the signup form to be bound,
     * because of the !!.
     */
    private fun refreshFirebaseUser() {
        firebaseUserId = firebaseAuthConnector.getUid()
        val user = firebaseAuthConnector.getCurrentUser()
        if (user != null) {
            if (!TextUtils.isEmpty(user.photo_url)) {
                signupAccountPhoto!!.displayPhoto(user.photo_url)
            }
            if (!TextUtils.isEmpty(user.first_name)) {
                firstName!!.setText(user.first_name)
            }
            if (!TextUtils.isEmpty(user.last_name)) {
                lastName!!.setText(user.last_name)
            }
            if (!TextUtils.isEmpty(user.email)) {
                email!!.setText(user.email)
            }
        }
        val views =
            arrayOf<TextInputLayout?>(
                textFieldFirstName,
                textFieldLastName,
            )
        for (textField in views) {
            if (TextUtils.isEmpty(textField!!.editText!!.getTrimmedText())) {
                textField.error = getString(R.string.required)
            }
        }
    }

    /**
     * Binds every form view from the inflated stub and creates the photo controller, which drives
     * setIsLoading during its own work.
     */
    private fun initSignupPane(view: View) {
        signupAccountPhoto =
            AccountPhotoController(
                this,
                getaroundConnector,
                configs,
                view,
                this::setIsLoading,
            )
        firstName = view.findViewById<TextInputEditText?>(R.id.edit_text_first_name)
        textFieldFirstName = view.findViewById<TextInputLayout?>(R.id.text_field_first_name)
        lastName = view.findViewById<TextInputEditText?>(R.id.edit_text_last_name)
        textFieldLastName = view.findViewById<TextInputLayout?>(R.id.text_field_last_name)
        email = view.findViewById<TextInputEditText?>(R.id.email)
        textFieldEmail = view.findViewById<TextInputLayout?>(R.id.text_field_email)
        mobileNumber = view.findViewById<TextInputEditText?>(R.id.mobile_number)
        textFieldMobileNumber = view.findViewById<TextInputLayout?>(R.id.text_field_mobile_number)
        postalCodeWithCity = view.findViewById<PostalCodeWithCity?>(R.id.postal_code_with_city)
        termsOfServiceCheckBox = view.findViewById<CheckBox?>(R.id.terms_of_service_checkbox)
        termsOfServiceText = view.findViewById<TextView?>(R.id.terms_of_service_text)
        textFieldReferral = view.findViewById<TextInputLayout?>(R.id.text_field_referral)
        autocompleteTextReferral = view.findViewById<AutoCompleteTextView?>(R.id.autocomplete_text_referral)
        referralAdapter = ArrayAdapter<String>(
            requireContext(),
            R.layout.item_drop_down,
        )
        autocompleteTextReferral?.setAdapter(referralAdapter)
        // The only place selectedReferral is set, and only from a dropdown pick.
        autocompleteTextReferral?.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            selectedReferral = parent.getItemAtPosition(
                position,
            ) as String
        }
        // Both contact fields are editable on this form.
        email?.setEnabled(
            true,
        )
        mobileNumber?.setEnabled(true)
        // International mode; the postal widget uses the connector and the flag manager for its
        // lookups.
        postalCodeWithCity?.setInputMode(PostalCodeWithCity.InputMode.INTERNATIONAL)
        postalCodeWithCity?.setGetaroundConnector(getaroundConnector)
        postalCodeWithCity?.setLaunchDarklyManager(launchDarklyManager)
        // LinkMovementMethod makes the spans clickable. A tap outside the links toggles the
        // checkbox.
        termsOfServiceText?.let { it ->
            it.text = getTermsOfServiceCheckBoxText()
            it.setClickable(true)
            it.movementMethod = LinkMovementMethod.getInstance()
            it.setOnClickListener {
                termsOfServiceCheckBox?.toggle()
            }
        }
    }

    /**
     * Each button is optional in the layout. The Apple button is hidden unless its feature flag is
     * on, so it gets no listener then.
     */
    private fun initSignInProviders(view: View) {
        btnFacebookSignInUp = view.findViewById<View?>(R.id.btn_facebook_sign_in_up)
        btnFacebookSignInUp?.setOnClickListener(onBtnAuthProviderClickListener(AuthProvider.FACEBOOK))
        btnGoogleSignInUp = view.findViewById<View?>(R.id.btn_google_sign_in_up)
        btnGoogleSignInUp?.setOnClickListener(onBtnAuthProviderClickListener(AuthProvider.GOOGLE))
        btnAppleSignInUp = view.findViewById<View?>(R.id.btn_apple_sign_in_up)
        btnAppleSignInUp?.let {
            if (launchDarklyManager.isFlagEnabled(FeatureFlag.APPLE_SIGNIN)) {
                it.setOnClickListener(onBtnAuthProviderClickListener(AuthProvider.APPLE))
            } else {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Does nothing on a first launch. The photo URL is restored only when the form is already
     * bound.
     */
    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            return
        }
        firebaseUserId = savedInstanceState.getString(KEY_instance_facebook_user_id)
        signupAccountPhoto?.photoUrl = savedInstanceState.getString(KEY_instance_photo_url)
        val json = savedInstanceState.getString(KEY_instance_sources)
        if (json != null) {
            referralSources = AppConstants.gson.fromJson<SourcesResponse?>(
                json,
                SourcesResponse::class.java,
            )
        }
    }

    /**
     * Checks every field before deciding, so all errors show at once. For example, with a blank
     * first name and everything else valid, only the first-name error appears, isOkay is false and
     * nothing is sent. A null city, state and country from the postal widget also blocks
     * submission, though no error is shown for it.
     */
    private fun submit() {
        val cityStateCountry = postalCodeWithCity!!.getCityStateCountry()
        var isOkay = cityStateCountry != null
        for (field in arrayOf<TextInputLayout?>(
            textFieldFirstName,
            textFieldLastName,
            textFieldEmail,
            textFieldMobileNumber,
        )) {
            if (TextUtils.isEmpty(field!!.editText!!.getTrimmedText())) {
                field.error = getString(R.string.required)
            } else {
                field.error = null
            }
            // Uses the same trimmed check as the error above, so a field of only spaces counts as
            // empty.
            isOkay = isOkay && !TextUtils.isEmpty(field.editText!!.getTrimmedText())
        }
        if (selectedReferral == null) {
            textFieldReferral!!.error = getStringSafely(R.string.required)
            isOkay = false
        } else {
            textFieldReferral!!.error = null
        }
        val termsOfServiceCheckBox = termsOfServiceCheckBox!!
        if (termsOfServiceCheckBox.isChecked) {
            termsOfServiceText!!.error = null
        } else {
            // TextView.setError with a drawable needs the drawable's bounds set, otherwise the
            // icon would not draw.
            val termsErrorIcon = requireContext().getDrawable(R.drawable.ic_text_error)!!
            termsErrorIcon.setBounds(0, 0, termsErrorIcon.intrinsicWidth, termsErrorIcon.intrinsicHeight)
            termsOfServiceText!!.setError(getStringSafely(R.string.required), termsErrorIcon)
            isOkay = false
        }
        // Shows the "signing up" dialog before the request; sign-up callbacks hide it.
        if (isOkay) {
            ViewUtil.hideKeyboard(getActivity())
            showLoadingDialog(R.string.signing_up)
            val name =
                Name(firstName!!.getTrimmedText(), lastName!!.getTrimmedText())
            val marketing =
                Marketing(
                    null,
                    null,
                    selectedReferral,
                    null,
                    null,
                )
            val address =
                Address(
                    postalCodeWithCity!!.postalCode,
                    cityStateCountry!!.country,
                )
            // Builds the request user positionally from the photo URL, the name, the trimmed
            // contact values, the marketing data and the address.
            val user =
                User(
                    signupAccountPhoto!!.photoUrl,
                    name,
                    email!!.getTrimmedText(),
                    mobileNumber!!.getTrimmedText(),
                    false,
                    true,
                    marketing,
                    null,
                    address,
                )

            // Every value is force-unwrapped. The checks above ensure they are non-blank, except
            // for the postcode, which comes from the postal widget.
            val properties = mutableMapOf<AnalyticsProperty, String>()
            properties[AnalyticsProperty.FIRST_NAME] = user.name!!.first!!
            properties[AnalyticsProperty.LAST_NAME] =
                user.name!!.last!!
            properties[AnalyticsProperty.EMAIL] = user.email!!
            properties[AnalyticsProperty.PHONE] = user.phone_number!!
            properties[AnalyticsProperty.ZIP_CODE] =
                user.address!!.postcode!!
            properties[AnalyticsProperty.FOUND_US] = selectedReferral!!
            properties[AnalyticsProperty.FORM_SOURCE] = selectedReferral!!
            analyticsManager.recordEvent(
                AnalyticsEvent.RENTER_ONBOARDING_SIGNUP_SUBMIT_BUTTON_TAPPED,
                properties,
            )
            onSignUp(user)
        }
    }

    /**
     * Replaces the whole list rather than appending, so refetches never produce duplicates.
     */
    private fun updateReferrals(sources: SourcesResponse) {
        referralAdapter!!.clear()
        referralAdapter!!.addAll(sources.values())
        referralAdapter!!.notifyDataSetChanged()
    }

    /**
     * Saves the last chosen provider under "authType" in the default preferences. apply writes in
     * the background.
     */
    private fun saveLatestAuthType(type: String) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = preferences.edit()
        editor.putString(PREF_AUTH_TYPE, type)
        editor.apply()
    }

    /**
     * Null-safe, because each button is optional in the layout.
     */
    protected fun disableSignInButtons() {
        if (btnFacebookSignInUp != null) {
            btnFacebookSignInUp!!.isEnabled = false
        }
        if (btnGoogleSignInUp != null) {
            btnGoogleSignInUp!!.isEnabled = false
        }
        if (btnAppleSignInUp != null) {
            btnAppleSignInUp!!.isEnabled = false
        }
    }

    /**
     * Called from every error, cancel and logout path so the user can retry.
     */
    protected fun enableSignInButtons() {
        if (btnFacebookSignInUp != null) {
            btnFacebookSignInUp!!.isEnabled = true
        }
        if (btnGoogleSignInUp != null) {
            btnGoogleSignInUp!!.isEnabled = true
        }
        if (btnAppleSignInUp != null) {
            btnAppleSignInUp!!.isEnabled = true
        }
    }

    /**
     * Shared routing for sign-in and sign-up outcomes. A proto-saved user goes through the merge
     * check, a saved user is treated as having no account (sign-up), a changed user goes to the
     * view model, whose observer navigates, and errors reset the UI.
     */
    private fun createSignInCallback(): UserAccountManager.UserAccountCallback {
        return object : UserAccountManager.UserAccountCallback {
            override fun onProtoUserSaved(user: User?) {
                hideLoadingDialog()
                handleSignInUserActionRequired(user!!)
            }

            override fun onUserSaved(user: User?) {
                hideLoadingDialog()
                onGetaroundNoSuchUser(null)
            }

            override fun onUserChanged(user: User?) {
                viewModel.submitUser(user!!)
            }

            /**
             * handleErrors already hides the dialog and re-enables the buttons for this overload.
             */
            override fun onError(e: SwaggerError?) {
                handleErrors(e)
            }

            override fun onError(s: String?) {
                hideLoadingDialog()
                enableSignInButtons()
                handleErrors(s)
            }
        }
    }

    protected open fun handleAccountMerged() {}

    protected open fun handleUserAccountLinked() {
        hideLoadingDialog()
    }

    /**
     * Callback for both the secondary-token merge and the confirmed user merge, so the token and
     * provider are captured for a retry from the dialog.
     */
    private fun onLinkAccountCallback(
        token: String,
        provider: AuthProvider,
    ): UserMerger.MergeCallback {
        return object : UserMerger.MergeCallback {
            /**
             * Identification needed leads into the merge flow when the user has MERGE_REQUIRED.
             */
            override fun onIdentificationRequired(user: User) {
                hideLoadingDialog()
                handleUserActionRequired(user)
            }

            /**
             * Hides the dialog, runs the link hook and records the identity step with the
             * provider's name.
             */
            override fun onMergeCompleted(user: User) {
                hideLoadingDialog()
                handleUserAccountLinked()

                identityInstrumentation.trackIdentityInfoEntered(
                    IdentityAnalyticsData(
                        getaroundConnector.userId,
                        AppConstants.OnboardingStep.ACCOUNT,
                        provider.toString(),
                        IdentityAnalyticsData.IdentityType.SOCIAL,
                        false,
                    ),
                )
                authAnalytics.trackAccountLinkageCompleted(
                    AuthProvider.FACEBOOK,
                    null,
                    user,
                )
            }

            /**
             * The secondary provider belongs to another account, so the user is asked to confirm
             * the merge.
             */
            override fun onFacebookConnected(
                userSecondary: User,
                userFirstName: String?,
                userFacebookId: String?,
                urlPictureSmall: Uri?,
            ) {
                showSpecificUserAccountMergeRequiredDialog(
                    token,
                    userSecondary,
                    provider,
                    userFirstName,
                    userFacebookId,
                    urlPictureSmall,
                )
            }

            override fun onError(error: SwaggerError?) {
                handleErrors(error)
                authAnalytics.trackAccountLinkageFailed(AuthProvider.FACEBOOK, null, null)
            }

            override fun onError(error: String?) {
                handleErrors(error)
                authAnalytics.trackAccountLinkageFailed(AuthProvider.FACEBOOK, null, null)
            }
        }
    }

    /**
     * The merge controller picks the collision type, and each branch opens its dialog with a
     * listener bound to the user and response.
     */
    protected fun onMergeCreatedCallback(): MergeFlowController.MergeOptionsCallback {
        return object : MergeFlowController.MergeOptionsCallback {
            override fun onLicenseRequired(
                user: User,
                mergeResponse: IxneVoApi.MergeResponse,
            ) {
                val email = mergeResponse.email
                val requestor = mergeResponse.requestor
                // Uses requestor.component9()?.number as the license number, which may be null.
                showDriverLicenseUserAccountMergeRequiredDialog(
                    mergeResponse.id,
                    requestor.component9()?.number,
                    email,
                    onDriverLicenseCollisionBottomSheetClickListener(user, mergeResponse),
                    true,
                )
            }

            override fun onEmailRequired(
                user: User,
                mergeResponse: IxneVoApi.MergeResponse,
            ) {
                showEmailUserAccountMergeRequiredDialog(
                    mergeResponse.id,
                    mergeResponse.email,
                    onEmailCollisionBottomSheetClickListener(user, mergeResponse),
                    true,
                )
            }

            override fun onError(error: String?) {
                handleErrors(error)
            }
        }
    }

    protected open fun setChangePhotoEnabled(enabled: Boolean) {
        if (signupAccountPhoto != null) {
            signupAccountPhoto!!.setControlsEnabled(enabled)
        }
    }

    /**
     * Hides the loading dialog first, then shows the sheet only while attached, not finishing and
     * resumed; otherwise it does nothing. The listener must be non-null.
     */
    protected open fun showDriverLicenseUserAccountMergeRequiredDialog(
        ixneVoRequestId: String,
        licenseNumber: String?,
        userEmail: String?,
        listener: BottomSheetMessageFragment.ButtonClickListener?,
        isCancelable: Boolean,
    ) {
        hideLoadingDialog()
        val activity = activity
        if (activity != null && !activity.isFinishing && this.isResumed) {
            val driverLicenseMergeDialog =
                DriverLicenseMergeFragment
                    .newInstance(activity, licenseNumber, userEmail, isCancelable)
            driverLicenseMergeDialog.setListener(listener!!)

            driverLicenseMergeDialog.show(fragmentManager!!, DriverLicenseMergeFragment.getLogTag())
            authAnalytics.trackMergeCollisionById(ixneVoRequestId, MergeTypeEnum.DRIVER_LICENSE)
        }
    }

    /**
     * Same guard as the license dialog. The email and request id must be non-null here.
     */
    protected open fun showEmailUserAccountMergeRequiredDialog(
        ixneVoRequestId: String?,
        userEmail: String?,
        listener: BottomSheetMessageFragment.ButtonClickListener?,
        isCancelable: Boolean,
    ) {
        hideLoadingDialog()
        val activity: Activity? = getActivity()
        if (activity != null && !activity.isFinishing() && this.isResumed) {
            val emailMergeDialog =
                MergeAccountsDialogFragment
                    .newInstance(activity, userEmail!!, isCancelable)
            emailMergeDialog.setListener(listener!!)

            emailMergeDialog.show(fragmentManager!!, MergeAccountsDialogFragment.getTag())
            authAnalytics.trackMergeCollisionById(ixneVoRequestId!!, MergeTypeEnum.EMAIL)
        }
    }

    /**
     * Shows the confirmation for merging another provider account. Its buttons open help, retry
     * the merge with the saved token, or re-register the provider listener.
     */
    protected fun showSpecificUserAccountMergeRequiredDialog(
        authSecondaryToken: String,
        userSecondary: User?,
        provider: AuthProvider,
        userFirstName: String?,
        userFacebookId: String?,
        urlPictureSmall: Uri?,
    ) {
        hideLoadingDialog()
        val accountMergeListener =
            object : AccountMergeFragment.AccountMergeListener {
                // Opens the help page whose address is stored in a string resource.
                override fun onUseAnotherAccount() {
                    hideLoadingDialog()
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.url_help_why_facebook_is_required)),
                        ),
                    )
                }

                // Shows the connecting dialog and merges with the token captured when the dialog
                // was built. The secondary user must be non-null.
                override fun onPrimaryButtonClick() {
                    showLoadingDialog(R.string.connecting)
                    authAnalytics.trackAccountLinkageButtonTapped(provider)
                    linkAccountConnector.mergeUsers(
                        authSecondaryToken,
                        userSecondary!!,
                        onLinkAccountCallback(authSecondaryToken, provider),
                    )
                }

                // Declining re-adds the auth listener for the same provider on the connector.
                override fun onSecondaryButtonClick() {
                    hideLoadingDialog()
                    getaroundConnector.addAuthListener(provider)
                }
            }
        val accountMergeDialog =
            AccountMergeFragment.newInstance(
                requireContext(),
                provider,
                userFirstName,
                userFacebookId,
                urlPictureSmall,
            )
        accountMergeDialog.setAccountMergeListener(accountMergeListener)
        // Uses the dialog helper rather than calling show directly.
        ViewUtil.showDialogSafely(fragmentManager, accountMergeDialog, AccountMergeFragment.getLogTag())
        authAnalytics.trackMergeCollision(AuthProvider.FACEBOOK)
    }

    /**
     * Formats a placeholder name from the concrete class's simple name.
     */
    override fun getScreenName(): String =
        String.format(
            getString(R.string.analytics_trackable_screen_name_missed_msg),
            this::class.java.getSimpleName(),
        )

    /**
     * Holds the fragment weakly, so a span kept by the TextView does not keep the fragment
     * reachable.
     */
    class UrlClickableSpan(
        fragment: Fragment,
        private val uri: Uri,
        private val analyticsManager: AnalyticsManager,
        private val clickEvent: AnalyticsEvent,
    ) : ClickableSpan() {
        private val fragmentRef: WeakReference<Fragment?> = WeakReference<Fragment?>(fragment)

        // The event is recorded even if the fragment is gone, but the URI opens only while it is
        // reachable.
        override fun onClick(widget: View) {
            analyticsManager.recordEvent(clickEvent)
            val fragment = fragmentRef.get()
            if (fragment != null) {
                fragment.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }

        // Brand color only while the fragment is reachable; context!! throws if it is still
        // referenced but detached. The underline is always removed.
        override fun updateDrawState(text: TextPaint) {
            val fragment = fragmentRef.get()
            if (fragment != null) {
                text.setColor(ContextCompat.getColor(fragment.context!!, R.color.brand_purple_base))
            }
            text.setUnderlineText(false)
        }
    }

    /**
     * Keys for the preferences and the saved instance state; changing them loses values saved
     * under the old keys.
     */
    companion object {
        private const val PREF_AUTH_TYPE: String = "authType"
        private const val KEY_instance_facebook_user_id = "facebookUserId"
        private const val KEY_instance_photo_url = "photoUrl"
        private const val KEY_instance_sources = "sources"
    }
}
