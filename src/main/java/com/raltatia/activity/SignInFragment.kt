/*
 * Hosts the sign-in and sign-up screen. Depending on a feature flag, it shows either a Compose
 * sign-in screen or a view-based welcome pager with provider buttons, and switches between panes
 * inside a SwitchingPaneFrameLayout. A provider tap disables the buttons, starts that provider's
 * flow through firebaseAuthConnector and saves the chosen type. Results come back through the
 * @Subscribe methods as success, cancel, error, link-request and merge events. Success logs in
 * through the shared view model; a missing user leads either to SignUpActivity or to the inline
 * sign-up form, which submit validates and saves through UserAccountManager. Merge and link
 * outcomes arrive as MergeFlowController and UserMerger callbacks that show bottom sheets and
 * finally reach navigateAfterSignIn.
 */
package com.raltatia.activity

import timber.log.Timber

import org.greenrobot.eventbus.Subscribe

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Html
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager.widget.PagerAdapter
import app.events.ErrorMessage
import app.di3.SnackbarUtils
import account2.UserMerger
import account2.MergeFlowController
import account2.UserAccountManager
import auth.MergeDismissedEvent
import auth.MergeCancelledEvent
import auth.AccountMergedEvent
import auth.AuthProvider
import auth.ProviderRef
import auth.ProviderError
import auth.SignInSuccessEvent
import auth.AuthCredentials
import com.raltatia.activity.account.AccountPhotoController
import com.raltatia.activity.account.AbstractLoginSignupFragment
import com.raltatia.activity.account.email_sent_confirmation.SeldaNorActivity
import com.raltatia.activity.owner.CarLeadCarActivity
import com.raltatia.android.R
import com.raltatia.api_getaround.api.IxneVoApi.MergeResponse
import com.raltatia.api_getaround.model.Address
import com.raltatia.api_getaround.model.DriverLicense
import com.raltatia.api_getaround.model.Marketing
import com.raltatia.api_getaround.model.Name
import com.raltatia.api_getaround.model.ReferralSource
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.user.merge.MergeTypeEnum
import com.raltatia.appwidget.GalleRelWidgetViews
import com.raltatia.appwidget.GalleRelWidgetConfigurationActivity
import com.raltatia.core.analytics.AnalyticsCategory
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsProperty
import com.raltatia.core.analytics.AnalyticsScreen
import com.raltatia.core.analytics.AuthAnalytics
import com.raltatia.core.network.error.SwaggerError
import com.raltatia.feature.signin.SignInViewModel
import com.raltatia.feature.signup.SignUpActivity
import com.raltatia.feature.signup.SignUpInput
import com.raltatia.util.ViewUtil
import com.raltatia.widget.BottomSheetMessageFragment
import com.raltatia.widget.DriverLicenseMergeFragment
import com.raltatia.widget.MergeAccountsDialogFragment
import com.raltatia.widget.EmptyCircleView
import com.raltatia.widget.PostalCodeWithCity
import com.raltatia.widget.AccountMergeFragment
import com.raltatia.widget.SwitchingPaneFrameLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.di2.FacebookLoginHelper
import app.di2.SessionManager
import extensions.getTrimmedText
import app.featureflags.FeatureFlag
import app.identity.analytics.IdentityAnalyticsData
import app.identity.analytics.IdentityAnalyticsTracker
import auth.user.AuthenticatedUser
import javax.inject.Inject
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch
import provider.LegacyUserProvider
import app.rental.model.FacebookLoginPermissionsDeniedEvent
import app.rental.model.GetaroundLoginEvent
import login.GetaroundNoSuchUserEvent
import checkout2.CheckoutStep
import app.crashreport.CrashReporter
import app.common2.AppConstants
import signin.LoginProvider
import signin.SignInScreen
import signin.SignInAction
import app.network2.UserSession

/**
 * Open so subclasses can override onUserAccountLinkRequestedEvent, which is the only open member
 * declared here.
 */
open class SignInFragment : HiltSignInBaseFragment() {
    /**
     * Root view returned from onCreateView. showPane switches its visible child, and the error
     * handlers use it as the snackbar anchor, so it stays null until the view exists.
     */
    private var switchingPane: SwitchingPaneFrameLayout? = null
    private var doneMenuItem: MenuItem? = null
    private var loggedInPane: View? = null
    /**
     * Assigned only when the signup ViewStub inflates; isDoneVisible reads it to decide whether
     * the Done item shows.
     */
    private var signupPane: View? = null
    /**
     * This field and the other form fields below are bound in initSignupPane and stay null until
     * the signup stub inflates. submit and refreshFirebaseUser dereference them with !!, so those
     * methods need the pane to be inflated first.
     */
    private var firstNameInput: TextInputEditText? = null
    private var lastNameInput: TextInputEditText? = null
    private var emailInput: TextInputEditText? = null
    private var mobileNumberInput: TextInputEditText? = null
    private var firstNameLayout: TextInputLayout? = null
    private var lastNameLayout: TextInputLayout? = null
    private var emailLayout: TextInputLayout? = null
    private var mobileNumberLayout: TextInputLayout? = null
    /**
     * Kept from onCreateOptionsMenu so updateMenuItems can enable or disable every item; it is
     * null until the menu is created.
     */
    private var optionsMenu: Menu? = null
    private var emptyStateView: EmptyCircleView? = null
    private var permissionsDeniedView: TextView? = null
    /**
     * Owns the profile photo in the signup pane. It is created in initSignupPane, gets first
     * refusal in onActivityResult, and supplies photoUrl to both onSaveInstanceState and submit.
     */
    private var signupPaneController: AccountPhotoController? = null
    /**
     * Photo URL read back from saved state; it is displayed as soon as the signup pane inflates in
     * a started fragment.
     */
    private var restoredPhotoUrl: String? = null
    private var postalCodeField: PostalCodeWithCity? = null
    private var referralLayout: TextInputLayout? = null
    private var referralInput: AutoCompleteTextView? = null
    private var referralAdapter: ArrayAdapter<String>? = null

    // Set when a referral is selected from the drop-down.
    private var referralSource: String? = null

    @Inject
    lateinit var facebookPermissionsHelper: FacebookLoginHelper
    private var termsCheckBox: CheckBox? = null

    /**
     * Saves the sign-up form's User in submit; outcomes arrive through createSignUpListener
     * wrapping createSignInCallback.
     */
    @Inject
    lateinit var signInUpConnector: UserAccountManager

    private var termsTextView: TextView? = null

    /**
     * Drives the merge flow. checkMergeRequired, startAccountMerge and resendMergeEmail each
     * report back through an anonymous callback built in this class.
     */
    @Inject
    lateinit var mergeAccountConnector: MergeFlowController

    /**
     * Blocking progress dialog, looked up by the tag "Loading" so a call finds a dialog already
     * shown. showPane and onApiErrorEvent null this field after dismissing the dialog.
     */
    private var loadingDialog: LoadingDialogFragment? = null

    /**
     * Uid taken from firebaseAuthConnector and kept in instance state. While it is non-null, an
     * inflating signup pane skips prefilling from the current user.
     */
    private var facebookUserId: String? = null

    /**
     * Links a secondary provider token to an account through mergeSecondaryToken and mergeUsers;
     * both report through onLinkAccountCallback.
     */
    @Inject
    lateinit var linkAccountConnector: UserMerger

    /**
     * This getter and the ones below it look the view up on every access. requireView throws when
     * the fragment has no view, and !! throws when the id is absent, so they are usable only while
     * the view exists.
     */
    private val viewPager: ViewPager get() = requireView().findViewById(R.id.viewPager)!!
    private val view_pager_tabs: TabLayout get() = requireView().findViewById(R.id.view_pager_tabs)!!
    private val progress_bar: View get() = requireView().findViewById(R.id.progress_bar)!!
    private val button_create_owner: View get() = requireView().findViewById(R.id.button_create_owner)!!
    private val btn_action_facebook: View get() = requireView().findViewById(R.id.btn_action_facebook)!!
    private val btn_action_google: View get() = requireView().findViewById(R.id.btn_action_google)!!
    private val btn_action_apple: View get() = requireView().findViewById(R.id.btn_action_apple)!!

    /**
     * Applied to every options-menu item by updateMenuItems; setLoading clears it while the photo
     * controller reports loading.
     */
    internal var menuEnabled = true

    @Inject
    lateinit var authAnalytics: AuthAnalytics
    /**
     * Provider name set from the enum's toString on each tap; createSignUpListener passes it into
     * AuthenticatedUser when a sign-up is tracked.
     */
    internal var authType: String? = null
    /**
     * Scoped to the activity through activityViewModels, so the same instance serves this fragment
     * and anything else in that activity.
     */
    internal val viewModel: SignInViewModel by activityViewModels()
    /**
     * Only RESULT_OK from SignUpActivity is forwarded. The user type comes from the
     * EXTRA_USER_TYPE extra and falls back to 0 when the extra or the whole data intent is
     * missing.
     */
    private val signUpLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val userType = result.data?.getIntExtra("EXTRA_USER_TYPE", 0) ?: 0
                viewModel.signUpSuccess(userType)
            }
        }
    /**
     * Completion is reported for any result code, so the view model proceeds once the launched
     * screen closes, whether or not permission was granted.
     */
    internal val permissionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            viewModel.notificationPermissionComplete()
        }

    /**
     * Loading state for the provider buttons. postValue lets showLoading and stopLoading be called
     * from any thread, and the observer set in onViewCreated applies the value on the main thread.
     */
    private val loadingLiveData = MutableLiveData<Boolean>()

    @Inject
    lateinit var identityInstrumentation: IdentityAnalyticsTracker

    @Inject
    lateinit var userProvider: UserSession

    @Inject
    lateinit var legacyUserProvider: LegacyUserProvider

    /**
     * setHasOptionsMenu is required for onCreateOptionsMenu to be called. notificationManager is
     * set here, before any view code can read it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        notificationManager = NotificationManagerCompat.from(requireContext())
    }

    /**
     * lateinit: reading it before onCreate throws UninitializedPropertyAccessException.
     */
    internal lateinit var notificationManager: NotificationManagerCompat
    private lateinit var signInComposeView: ComposeView

    /**
     * Hides the host's action bar for this screen, then inflates the layout with a cloned
     * inflater. The clone uses the login theme, so that style applies whatever the activity's own
     * theme is.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        (activity as AppCompatActivity).supportActionBar?.hide()
        val contextThemeWrapper = ContextThemeWrapper(activity, R.style.AppTheme_Main_Login)
        val localInflater = inflater.cloneInContext(contextThemeWrapper)
        switchingPane =
            localInflater.inflate(
                R.layout.fragment_sign_in,
                container,
                false
            ) as SwitchingPaneFrameLayout

        // loggedInPane is taken from the same root, so it exists as soon as the layout is
        // inflated.
        loggedInPane = switchingPane!!.findViewById(R.id.logged_in_pane)
        // The signup pane is a ViewStub. Its inflate listener binds the form fields at the moment
        // the stub becomes a real view, so nothing in the form is usable before that.
        switchingPane!!.findViewById<ViewStub>(R.id.signup_pane)?.apply {
            setOnInflateListener { _, inflated ->
                onSignupPaneInflated(inflated)
            }
        }
        // Restored before the pane choice so that facebookUserId and restoredPhotoUrl are ready if
        // the signup stub inflates later.
        restoreInstanceState(savedInstanceState)

        // Looked up with !! whether or not the flag is on, so the layout must always contain
        // new_signin_view.
        signInComposeView = switchingPane!!.findViewById(R.id.new_signin_view)!!
        if (launchDarklyManager.isFlagEnabled(FeatureFlag.NEW_SIGNIN_SCREEN)) {
            switchingPane?.showPane(R.id.new_signin_view)

            // Sign-in screen built with Compose.
            signInComposeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            // collectAsState recomposes SignInScreen whenever viewModel.uiState emits. The
            // provider order is recomputed on each recomposition from the current flag value.
            signInComposeView.setContent {
                val uiState: SignInAction by viewModel.uiState.collectAsState()
                // Provider buttons are ordered depending on the platform-specific flag.
                val authProviders =
                    if (launchDarklyManager.isFlagEnabled(
                            FeatureFlag.PLATFORM_SPECIFIC_LOGIN_BUTTON_ON_TOP
                        )
                    ) {
                        // With the flag on, Google is listed first; otherwise Facebook comes
                        // first. Apple is not part of this list, so it is not offered on this
                        // screen.
                        listOf(
                            LoginProvider.GOOGLE,
                            LoginProvider.FACEBOOK
                        )
                    } else {
                        listOf(
                            LoginProvider.FACEBOOK,
                            LoginProvider.GOOGLE
                        )
                    }

                // A tap stores the LoginProvider's toString as authType and reuses the same
                // handlers as the view buttons; any other provider value does nothing.
                SignInScreen(
                    uiState,
                    authProviders
                ) { authProvider ->
                    authType = authProvider.toString()
                    when (authProvider) {
                        LoginProvider.FACEBOOK -> onBtnFacebookClickListener()
                        LoginProvider.GOOGLE -> onBtnGoogleClickListener()
                        else -> {}
                    }
                }
            }
        } else {
            // Without the flag, the view-based content pane with the welcome pager and provider
            // buttons is shown.
            switchingPane?.showPane(R.id.content_pane)
        }

        return switchingPane
    }

    /**
     * Binds the form only when the fragment is at least STARTED; otherwise it reports an exception
     * and leaves every field unbound. Cached referral sources are applied right away, because
     * collector emissions before this point reached a null adapter and did nothing.
     */
    private fun onSignupPaneInflated(inflated: View) {
        signupPane = inflated
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            initSignupPane(inflated)
            restoredPhotoUrl?.let { signupPaneController?.displayPhoto(it) }
            // A restored facebookUserId means the user already passed this step, so prefilling
            // from the current user is skipped.
            if (facebookUserId == null) {
                refreshFirebaseUser()
            }
            val referralSources = viewModel.referralSources.value
            if (referralSources != null) {
                setReferralSources(referralSources)
            }
        } else {
            CrashReporter.logException(IllegalStateException("Signup form not initialized"))
        }
    }

    /**
     * Keys must match those written in onSaveInstanceState. A null bundle means a fresh start and
     * leaves both fields null.
     */
    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            return
        }
        facebookUserId = savedInstanceState.getString("facebookUserId")
        restoredPhotoUrl = savedInstanceState.getString("photoUrl")
    }

    /**
     * The photo controller is asked first and, when it returns true, consumes the result entirely.
     * Request code 1061 goes straight to navigateAfterSignIn, and every other result falls through
     * to the superclass.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        if (signupPaneController?.onActivityResult(
                requestCode,
                resultCode,
                data
            ) == true
        ) {
            return
        }

        if (requestCode == 1061) {
            navigateAfterSignIn()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The auth source is reset to LOGIN each time the view is created; onGetaroundNoSuchUser
        // later switches it to ACCOUNT.
        authAnalytics.source = AuthAnalytics.AuthSource.LOGIN

        viewPager.adapter = WelcomePagerAdapter()
        view_pager_tabs.setupWithViewPager(viewPager)

        setupProviderButtons()
        loadingLiveData.observe(viewLifecycleOwner, createLoadingObserver())

        button_create_owner.setOnClickListener(createOwnerOnboardingListener())
        // repeatOnLifecycle starts both collectors each time the view reaches STARTED and cancels
        // them when it drops below. As a result, referral updates and view-model events are
        // handled only while the view is started.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.referralSources.collect { referralSources ->
                        if (referralSources != null) {
                            setReferralSources(referralSources)
                        }
                    }
                }
                launch {
                    // Each view-model event is handed to a UiEventCollector built with this
                    // fragment.
                    viewModel.events.collect(UiEventCollector(this@SignInFragment))
                }
            }
        }
    }

    /**
     * true disables the Facebook, Google and owner buttons, shows the progress bar and hides the
     * pager tabs; false reverses all three changes. A null value changes nothing.
     */
    private fun createLoadingObserver(): Observer<Boolean> {
        return Observer { isLoading ->
            if (isLoading != null) {
                if (isLoading) {
                    disableSocialButtons()
                    progress_bar.visibility = View.VISIBLE
                    view_pager_tabs.visibility = View.GONE
                } else {
                    enableSocialButtons()
                    progress_bar.visibility = View.GONE
                    view_pager_tabs.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Starts CarLeadCarActivity with the host activity's class name and the owner-onboarding
     * category name as its source. activity!! requires the fragment to be attached when the click
     * happens.
     */
    private fun createOwnerOnboardingListener(): View.OnClickListener {
        return View.OnClickListener {
            val intent = Intent(activity, CarLeadCarActivity::class.java)
            intent.putExtra("className", activity!!.javaClass.name)
            intent.putExtra("source", AnalyticsCategory.OWNER_ONBOARDING.categoryName)
            startActivity(intent)
        }
    }

    /**
     * Disables the provider buttons first, so no second flow can start from another tap. The
     * Facebook flow runs only when the session is in neither logged-in state. The type is saved
     * after the flow starts, and the outcome arrives later as one of the subscribed events.
     */
    internal fun onBtnFacebookClickListener() {
        disableSignInButtons()
        if (getaroundConnector
            .loginState != SessionManager.LoginState.FIREBASE_LOGGED_IN &&
            getaroundConnector
            .loginState != SessionManager.LoginState.GETAROUND_LOGGED_IN
        ) {
            firebaseAuthConnector
                .signInWithFacebook(this)
            saveLatestAuthType("FACEBOOK")
        } else {
            // Already logged in, so the sign-in flow is cancelled.
            getaroundConnector.logout()
            enableSignInButtons()
        }
    }

    /**
     * Same gate as the Facebook handler, but it starts the Google link flow and saves "GOOGLE".
     */
    internal fun onBtnGoogleClickListener() {
        disableSignInButtons()
        if (getaroundConnector
            .loginState != SessionManager.LoginState.FIREBASE_LOGGED_IN &&
            getaroundConnector
            .loginState != SessionManager.LoginState.GETAROUND_LOGGED_IN
        ) {
            firebaseAuthConnector
                .startGoogleLink(this)
            saveLatestAuthType("GOOGLE")
        } else {
            // Already logged in, so the sign-in flow is cancelled.
            getaroundConnector.logout()
            enableSignInButtons()
        }
    }

    /**
     * Same gate as the other handlers, but it starts the Apple flow with this fragment and saves
     * "APPLE".
     */
    internal fun onBtnAppleClickListener() {
        disableSignInButtons()
        if (getaroundConnector
            .loginState != SessionManager.LoginState.FIREBASE_LOGGED_IN &&
            getaroundConnector
            .loginState != SessionManager.LoginState.GETAROUND_LOGGED_IN
        ) {
            firebaseAuthConnector
                .signInWithAppleFragment(this)
            saveLatestAuthType("APPLE")
        } else {
            // Already logged in, so the sign-in flow is cancelled.
            getaroundConnector.logout()
            enableSignInButtons()
        }
    }

    /**
     * apply() writes asynchronously to the default shared preferences. The three handlers above
     * store only FACEBOOK, GOOGLE or APPLE under the authType key.
     */
    private fun saveLatestAuthType(authType: String) {
        val editor = PreferenceManager.getDefaultSharedPreferences(this.context).edit()
        editor.putString("authType", authType)
        editor.apply()
    }

    /**
     * Binds the view-based provider buttons. Each tap is first tracked, then dispatched to the
     * matching handler.
     */
    private fun setupProviderButtons() {
        btn_action_facebook?.setOnClickListener(onBtnAuthProviderClickListener(AuthProvider.FACEBOOK))
        btn_action_google?.setOnClickListener(onBtnAuthProviderClickListener(AuthProvider.GOOGLE))

        // The Apple button is shown only when the Apple sign-in flag is enabled.
        if (launchDarklyManager.isFlagEnabled(
                FeatureFlag.APPLE_SIGNIN
            )
        ) {
            btn_action_apple?.setOnClickListener(onBtnAuthProviderClickListener(AuthProvider.APPLE))
        } else {
            btn_action_apple?.visibility = View.GONE
        }
    }

    /**
     * The tap is tracked before dispatching. authType comes from the AuthProvider enum's toString,
     * and providers other than the three listed do nothing.
     */
    private fun onBtnAuthProviderClickListener(provider: AuthProvider): View.OnClickListener {
        return View.OnClickListener {
            authAnalytics.trackLoginButtonTapped(provider)
            authType = provider.toString()
            when (provider) {
                AuthProvider.FACEBOOK -> onBtnFacebookClickListener()
                AuthProvider.GOOGLE -> onBtnGoogleClickListener()
                AuthProvider.APPLE -> onBtnAppleClickListener()
                else -> {}
            }
        }
    }

    /**
     * Covers the three provider buttons for the length of a sign-in flow. The cancel, error and
     * failure paths call enableSignInButtons to undo it.
     */
    private fun disableSignInButtons() {
        btn_action_facebook?.isEnabled = false
        btn_action_google?.isEnabled = false
        btn_action_apple?.isEnabled = false
    }

    /**
     * Used only by the loading observer. Unlike disableSignInButtons, it covers the owner button
     * instead of Apple.
     */
    private fun disableSocialButtons() {
        btn_action_facebook.isEnabled = false
        btn_action_google.isEnabled = false
        button_create_owner.isEnabled = false
    }

    private fun enableSocialButtons() {
        btn_action_facebook.isEnabled = true
        btn_action_google.isEnabled = true
        button_create_owner.isEnabled = true
    }

    private fun enableSignInButtons() {
        btn_action_facebook?.isEnabled = true
        btn_action_google?.isEnabled = true
        btn_action_apple?.isEnabled = true
    }

    /**
     * The Done item submits the inline sign-up form; any other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_done) {
            submit()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Tapping the sentence outside its links toggles the checkbox, as tapping the box itself
     * would.
     */
    private fun onTermsTextClick(view: View) {
        termsCheckBox?.toggle()
    }

    private fun addUrlSpan(
        ss: SpannableString,
        txt: String,
        str: Int,
        url: Uri,
        event: AnalyticsEvent,
    ) {
        val linkText =
            getStringSafely(
                str
            )
        val start = txt.indexOf(linkText)
        val end = linkText.length + start
        ss.setSpan(
            AbstractLoginSignupFragment.UrlClickableSpan(
                this,
                url,
                analyticsManager,
                event
            ),
            start,
            end,
            0
        )
    }

    /**
     * Builds one SpannableString with two link ranges, terms and privacy policy. Each range opens
     * its Uri and records its own analytics event when tapped.
     */
    private fun getTermsOfServiceCheckBoxText(): SpannableString {
        // Initialize string.
        val txt =
            getStringSafely(
                R.string.terms_of_service_checkbox
            )
        val ss = SpannableString(txt)

        // Terms.
        val urlTos =
            Uri.parse(
                "https://legacy.www.carshare.example/terms/terms-of-service?embed=true"
            )
        addUrlSpan(
            ss,
            txt,
            R.string.terms_of_service,
            urlTos,
            AnalyticsEvent.RENTER_ONBOARDING_TERMS_OF_SERVICE_BUTTON_TAPPED
        )

        // Privacy policy.
        val urlPp = AppConstants.privacyUri
        addUrlSpan(
            ss,
            txt,
            R.string.privacy_policy,
            urlPp,
            AnalyticsEvent.RENTER_ONBOARDING_PRIVACY_POLICY_BUTTON_TAPPED
        )

        return ss
    }

    /**
     * Creates the photo controller, whose loading callback feeds setLoading, then binds all form
     * views. Email and mobile inputs are explicitly enabled, and the postal code field is put in
     * international mode with the connectors it needs.
     */
    private fun initSignupPane(view: View) {
        signupPaneController =
            AccountPhotoController(
                this,
                getaroundConnector,
                configs,
                view
            ) { loading: Boolean -> setLoading(loading) }

        firstNameInput = view.findViewById(R.id.edit_text_first_name)
        firstNameLayout = view.findViewById(R.id.text_field_first_name)

        lastNameInput = view.findViewById(R.id.edit_text_last_name)
        lastNameLayout = view.findViewById(R.id.text_field_last_name)

        emailInput = view.findViewById(R.id.email)
        emailLayout = view.findViewById(R.id.text_field_email)

        mobileNumberInput = view.findViewById(R.id.mobile_number)
        mobileNumberLayout = view.findViewById(R.id.text_field_mobile_number)

        postalCodeField = view.findViewById(R.id.postal_code_with_city)

        termsCheckBox = view.findViewById(R.id.terms_of_service_checkbox)
        termsTextView = view.findViewById(R.id.terms_of_service_text)

        // Initialize referral input.
        referralLayout = view.findViewById(R.id.text_field_referral)
        referralInput = view.findViewById(R.id.autocomplete_text_referral)
        // The adapter starts empty; setReferralSources fills it from the view model.
        val adapter = ArrayAdapter<String>(requireContext(), R.layout.item_drop_down)
        referralAdapter = adapter
        referralInput?.setAdapter(adapter)
        // Only a pick from the drop-down sets referralSource. Typed text alone leaves it null,
        // which submit rejects.
        referralInput?.setOnItemClickListener { parent, _, position, _ ->
            referralSource = parent.getItemAtPosition(position) as String
        }

        emailInput?.isEnabled = true
        mobileNumberInput?.isEnabled = true

        postalCodeField?.setInputMode(
            PostalCodeWithCity.InputMode.INTERNATIONAL)
        postalCodeField?.setGetaroundConnector(
            getaroundConnector
        )
        postalCodeField?.setLaunchDarklyManager(launchDarklyManager)
        // LinkMovementMethod makes the two URL spans respond to taps. The click listener handles
        // taps elsewhere in the text.
        termsTextView?.let { termsText ->
            termsText.text = getTermsOfServiceCheckBoxText()
            termsText.isClickable = true
            termsText.movementMethod = LinkMovementMethod.getInstance()
            termsText.setOnClickListener { view: View -> onTermsTextClick(view) }
        }
    }

    /**
     * Loading from the photo controller disables every menu item until the loading ends or
     * hideLoadingDialog resets it.
     */
    private fun setLoading(loading: Boolean) {
        menuEnabled = !loading
        updateMenuItems()
    }

    /**
     * Replaces the drop-down contents with each source's value. While the signup pane has not
     * inflated, the adapter is null and the call does nothing.
     */
    internal fun setReferralSources(referralSources: List<ReferralSource>) {
        referralAdapter?.clear()
        referralAdapter?.addAll(referralSources.map { item: ReferralSource -> item.value })
        referralAdapter?.notifyDataSetChanged()
    }

    /**
     * Asks the controller to resend the merge email and handles four outcomes. Failure is tracked
     * and its message shown; no action required starts a fresh merge; completion continues to the
     * main screen; a sent email opens SeldaNorActivity.
     */
    private fun onUserAcceptMerge(
        user: User,
        mergeResponse: MergeResponse,
        mergeRequired: CheckoutStep,
    ) {
        mergeAccountConnector.resendMergeEmail(
            mergeResponse,
            object : MergeFlowController.MergeActionCallback {
                override fun onFailed(mergeResponse: MergeResponse, message: String?) {
                    authAnalytics.trackMergeAccountsFailed(
                        mergeResponse.id,
                        MergeTypeEnum.valueOf(mergeResponse.type)
                    )
                    handleErrors(message)
                }

                override fun onNoActionRequired() {
                    mergeAccountConnector.startAccountMerge(user, onMergeCreatedCallback())
                }

                override fun onMergeComplete() {
                    navigateAfterSignIn()
                }

                override fun onEmailSent(merge: MergeResponse) {
                    // The callback can arrive after the fragment detaches, so it returns before
                    // requireActivity could throw.
                    if (activity == null) {
                        return
                    }
                    val intent = SeldaNorActivity.newIntent(
                        requireActivity(),
                        mergeResponse,
                        authAnalytics.source
                    )
                    startActivity(intent)
                }
            }
        )
    }

    /**
     * Primary accepts the merge and starts the email resend flow. Secondary postpones the merge
     * and continues to the main screen. Each choice is tracked after its action has started.
     */
    private fun onCollisionBottomSheetClickListener(
        user: User,
        mergeResponse: MergeResponse,
        mergeRequired: CheckoutStep,
    ): BottomSheetMessageFragment.ButtonClickListener =
        object : BottomSheetMessageFragment.ButtonClickListener {
            override fun onPrimaryButtonClick() {
                onUserAcceptMerge(user, mergeResponse, mergeRequired)
                authAnalytics.trackMergeAccountsButtonTapped(
                    mergeResponse.id,
                    MergeTypeEnum.valueOf(
                        mergeResponse.type
                    )
                )
            }

            override fun onSecondaryButtonClick() {
                onBottomSheetCollisionBtnSecondaryClick()
                authAnalytics.trackMergeLaterButtonTapped(
                    mergeResponse.id,
                    MergeTypeEnum.valueOf(
                        mergeResponse.type
                    )
                )
            }
        }

    /**
     * Thin wrapper that fixes the checkout step to MERGE_REQUIRED_EMAIL.
     */
    private fun onEmailCollisionBottomSheetClickListener(
        user: User,
        mergeResponse: MergeResponse,
    ): BottomSheetMessageFragment.ButtonClickListener =
        onCollisionBottomSheetClickListener(user, mergeResponse, CheckoutStep.MERGE_REQUIRED_EMAIL)

    /**
     * Thin wrapper that fixes the checkout step to MERGE_REQUIRED_DRIVER_LICENSE.
     */
    private fun onDriverLicenseCollisionBottomSheetClickListener(
        user: User,
        mergeResponse: MergeResponse,
    ): BottomSheetMessageFragment.ButtonClickListener =
        onCollisionBottomSheetClickListener(user, mergeResponse, CheckoutStep.MERGE_REQUIRED_DRIVER_LICENSE)

    private fun onBottomSheetCollisionBtnSecondaryClick() {
        navigateAfterSignIn()
    }

    /**
     * Shows nothing unless the fragment is attached, its activity is not finishing and the
     * fragment is resumed, since showing a dialog after state is saved throws. An existing dialog
     * with the "Loading" tag only gets its message updated, so a second call does not add another
     * dialog.
     */
    private fun showLoadingDialog(msgId: Int) {
        val activity = activity
        if (activity != null && !activity.isFinishing && isResumed) {
            val existingDialog = parentFragmentManager.findFragmentByTag(
                "Loading"
            ) as LoadingDialogFragment?
            loadingDialog = existingDialog
            if (existingDialog == null) {
                val newDialog = LoadingDialogFragment.newInstance(msgId)
                loadingDialog = newDialog
                newDialog?.show(parentFragmentManager, "Loading")
            } else {
                existingDialog.setMessage(msgId)
            }
        }
    }

    /**
     * Also clears the menu loading state through setLoading(false). The field is kept, and the
     * next show looks the dialog up by tag again.
     */
    private fun hideLoadingDialog() {
        setLoading(false)
        loadingDialog?.let { ViewUtil.dismissDialog(it) }
    }

    /**
     * Handles account-linking outcomes. Identification required hands the user to the
     * merge-required check. Completion records identity analytics of type SOCIAL.
     * onFacebookConnected shows the specific merge dialog. Both error overloads show the error and
     * record a linkage failure.
     */
    private fun onLinkAccountCallback(
        name: String,
        authProvider: AuthProvider,
    ): UserMerger.MergeCallback = object : UserMerger.MergeCallback {
        override fun onIdentificationRequired(user: User) {
            hideLoadingDialog()
            handleUserActionRequired(user)
        }

        override fun onMergeCompleted(user: User) {
            hideLoadingDialog()
            val instrumentation =
                IdentityAnalyticsData(
                    getaroundConnector
                        .userId,
                    AppConstants.OnboardingStep.ACCOUNT,
                    authProvider.toString(),
                    IdentityAnalyticsData.IdentityType.SOCIAL,
                    false
                )
            identityInstrumentation.trackIdentityInfoEntered(instrumentation)
            authAnalytics.trackAccountLinkageCompleted(AuthProvider.FACEBOOK, null, user)
        }

        override fun onFacebookConnected(
            user: User,
            mergeId: String?,
            email: String?,
            imageUrl: Uri?,
        ) {
            showSpecificUserAccountMergeRequiredDialog(name, user, authProvider, mergeId, email, imageUrl)
        }

        override fun onError(error: SwaggerError?) {
            handleErrors(error)
            authAnalytics.trackAccountLinkageFailed(AuthProvider.FACEBOOK, null, null)
        }

        override fun onError(errorMessage: String?) {
            handleErrors(errorMessage)
            authAnalytics.trackAccountLinkageFailed(AuthProvider.FACEBOOK, null, null)
        }
    }

    /**
     * Each collision opens its bottom sheet with finishOnDismiss set to true; errors go to the
     * message handler.
     */
    private fun onMergeCreatedCallback() =
        object : MergeFlowController.MergeOptionsCallback {
            override fun onEmailRequired(
                user: User,
                mergeResponse: MergeResponse,
            ) {
                showEmailUserAccountMergeRequiredDialog(
                    mergeResponse.id,
                    mergeResponse.email,
                    onEmailCollisionBottomSheetClickListener(user, mergeResponse),
                    true
                )
            }

            override fun onLicenseRequired(
                user: User,
                mergeResponse: MergeResponse,
            ) {
                val email = mergeResponse.email
                // component9 is the data-class accessor for the requestor's ninth constructor
                // property, read here as its DriverLicense.
                val driverLicense: DriverLicense? = mergeResponse.requestor.component9()
                // The number is passed only when both the license and its number exist; otherwise
                // the dialog receives null.
                val driverLicenseNumber =
                    if (driverLicense != null && driverLicense.number != null) {
                        driverLicense.number
                    } else {
                        null
                    }
                showDriverLicenseUserAccountMergeRequiredDialog(
                    mergeResponse.id,
                    driverLicenseNumber,
                    email,
                    onDriverLicenseCollisionBottomSheetClickListener(user, mergeResponse),
                    true
                )
            }

            override fun onError(errorMessage: String?) {
                handleErrors(errorMessage)
            }
        }

    /**
     * Starts a merge and returns true only when status_reasons contains the MERGE_REQUIRED
     * description. Null reasons or any other reasons return false and start nothing.
     */
    internal fun handleUserActionRequired(user: User): Boolean {
        val statusReasons = user.status_reasons
        return if (statusReasons != null &&
            statusReasons.contains(User.StatusReason.MERGE_REQUIRED.description)
        ) {
            mergeAccountConnector.startAccountMerge(user, onMergeCreatedCallback())
            true
        } else {
            false
        }
    }

    /**
     * A finished merge is treated as a completed login: the null event makes onGetaroundLoginEvent
     * stop loading and navigate.
     */
    private fun handleAccountMerged() {
        onGetaroundLoginEvent(null)
    }

    /**
     * A saved proto user and a changed user both ask the view model to identify the user. A fully
     * saved user is sent back through onGetaroundNoSuchUser(null). Each success hides the loading
     * dialog first.
     */
    private fun createSignInCallback(): UserAccountManager.UserAccountCallback =
        object : UserAccountManager.UserAccountCallback {
            override fun onProtoUserSaved(user: User?) {
                hideLoadingDialog()
                viewModel.identifyUser()
            }

            override fun onUserSaved(user: User?) {
                hideLoadingDialog()
                onGetaroundNoSuchUser(null)
            }

            override fun onUserChanged(user: User?) {
                hideLoadingDialog()
                viewModel.identifyUser()
            }

            override fun onError(error: SwaggerError?) {
                handleErrors(error)
            }

            override fun onError(errorMessage: String?) {
                handleErrors(errorMessage)
            }
        }

    /**
     * Wraps another callback so that every success is tracked as a sign-up before it is delegated;
     * errors pass straight through untracked. The !! means a success carrying a null user throws
     * before delegation.
     */
    private fun createSignUpListener(callback: UserAccountManager.UserAccountCallback): UserAccountManager.UserAccountCallback =
        object : UserAccountManager.UserAccountCallback {
            override fun onProtoUserSaved(user: User?) {
                authInstrumentation.trackSignUp(AuthenticatedUser(user!!, authType))
                callback.onProtoUserSaved(user)
            }

            override fun onUserSaved(user: User?) {
                authInstrumentation.trackSignUp(AuthenticatedUser(user!!, authType))
                callback.onUserSaved(user)
            }

            override fun onUserChanged(user: User?) {
                // Only a changed user also sends the finish-signup tag; its id and email must both
                // be non-null here.
                tagAnalyticsManager.sendFinishSignup(user!!.id, user.email!!)
                authInstrumentation.trackSignUp(AuthenticatedUser(user!!, authType))
                callback.onUserChanged(user)
            }

            override fun onError(error: SwaggerError?) {
                callback.onError(error)
            }

            override fun onError(errorMessage: String?) {
                callback.onError(errorMessage)
            }
        }

    /**
     * INVALID_REQUEST_ERROR marks the phone field only while the fragment is resumed and the error
     * source names phone_number; otherwise nothing beyond the reset is shown. Other types fall
     * through to the message overload, which shows a snackbar. A null error is only reported to
     * crash logging.
     */
    private fun handleErrors(error: SwaggerError?) {
        Timber.d("handleErrors")
        hideLoadingDialog()
        enableSignInButtons()
        if (error != null) {
            CrashReporter.logMessage(error.message)
            if (error.type == "INVALID_REQUEST_ERROR") {
                if (isResumed) {
                    val source = error.source
                    if (source != null && source.containsKey("phone_number")) {
                        // mobileNumberLayout!! requires the inline signup pane to be bound when
                        // this error arrives.
                        mobileNumberLayout!!.error = getString(R.string.number_invalid_error)
                    }
                }
            } else {
                handleErrors(error.message)
            }
        } else {
            CrashReporter.logException(Exception("error is null"))
        }
    }

    /**
     * Resets loading and re-enables the buttons, then shows the message or generic_error when it
     * is null. Without a root view, nothing is shown.
     */
    internal fun handleErrors(message: String?) {
        hideLoadingDialog()
        enableSignInButtons()
        val pane = switchingPane
        if (pane != null) {
            ViewUtil.showSnackbar(activity, pane, message ?: getString(R.string.generic_error), null)
        }
    }

    /**
     * Reached both from the event and from onUserSaved. With SIGNUP_FORM_WITH_HOST_DETAILS, it
     * stores the uid and launches SignUpActivity prefilled with the current user's names and
     * email. Otherwise it shows the inline signup pane and its Done item. Both paths record the
     * screen and stop loading.
     */
    @Subscribe
    fun onGetaroundNoSuchUser(event: GetaroundNoSuchUserEvent?) {
        if (!launchDarklyManager.isFlagEnabled(
                FeatureFlag.SIGNUP_FORM_WITH_HOST_DETAILS
            )
        ) {
            (activity as? AppCompatActivity)?.supportActionBar?.show()
        }
        tagAnalyticsManager.trackScreen(
            activity,
            "signup_form"
        )
        authAnalytics.source = AuthAnalytics.AuthSource.ACCOUNT

        if (launchDarklyManager.isFlagEnabled(FeatureFlag.SIGNUP_FORM_WITH_HOST_DETAILS)) {
            facebookUserId = firebaseAuthConnector.getUid()
            // !! requires a signed-in Firebase user whenever the host-details form is used.
            val firebaseUser = firebaseAuthConnector.getCurrentUser()!!
            signUpLauncher.launch(
                SignUpActivity.createIntent(
                    requireContext(),
                    SignUpInput(
                        firebaseUser.first_name,
                        firebaseUser.last_name,
                        firebaseUser.email
                    )
                )
            )
        } else {
            // Showing the signup pane is what triggers the ViewStub listener and binds the form.
            showPane(R.id.signup_pane)
            updateMenuItems()
        }
        analyticsManager.recordScreen(
            AnalyticsScreen.RENTER_ONBOARDING_SIGNUP
        )
        stopLoading()
    }

    internal fun stopLoading() {
        loadingLiveData.postValue(false)
    }

    /**
     * Does nothing before the menu exists. Done visibility follows isDoneVisible, and every item,
     * Done included, follows menuEnabled.
     */
    fun updateMenuItems() {
        if (doneMenuItem != null) {
            doneMenuItem!!.isVisible = isDoneVisible
        }
        if (optionsMenu != null) {
            for (i in 0 until optionsMenu!!.size()) {
                optionsMenu!!.getItem(i).isEnabled = menuEnabled
            }
        }
    }

    /**
     * Done shows only while the signup pane exists and is visible and the session reports
     * GETAROUND_NO_SUCH_USER.
     */
    private val isDoneVisible: Boolean
        get() =
            signupPane != null && signupPane!!.visibility == View.VISIBLE &&
                getaroundConnector
                    .loginState == SessionManager.LoginState.GETAROUND_NO_SUCH_USER

    private fun isUberUser(): Boolean {
        return ViewUtil.isUberDriver(legacyUserProvider.currentUser)
    }

    /**
     * Passes on the data URI of the intent that launched the host activity, or null when there is
     * none.
     */
    private fun navigateAfterSignIn() {
        MainActivity.startActivityFromCompanion(
            activity,
            isUberUser(),
            true,
            uri = activity?.intent?.data
        )
    }

    /**
     * A launch carrying an appWidgetId extra opens widget configuration instead of the main
     * screen. In either case, an active trip is checked afterwards. Nothing happens without an
     * attached activity and its intent.
     */
    internal fun onSignInCompleted() {
        if (activity != null) {
            if (activity?.intent != null) {
                val extras = activity?.intent?.extras
                if (extras != null && extras.containsKey("appWidgetId")) {
                    startActivity(GalleRelWidgetConfigurationActivity.createIntent(activity!!))
                } else {
                    navigateAfterSignIn()
                }
                getaroundConnector.checkActiveTrip(requireContext())
            }
        }
    }

    /**
     * Facebook and Google get specific messages; Apple and null fall back to the default. Any
     * exception from creating or showing the dialog is printed, not rethrown.
     */
    private fun showSignInError(provider: AuthProvider?) {
        try {
            val message =
                when (provider) {
                    AuthProvider.FACEBOOK -> R.string.facebook_error_msg
                    AuthProvider.GOOGLE -> R.string.google_error_msg
                    else -> R.string.default_sign_in_error_msg
                }
            MessageDialogFragment.create(R.string.sign_in_error_title, message)
                .show(parentFragmentManager, "Sign In error")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe
    fun onGetaroundLoginEvent(event: GetaroundLoginEvent?) {
        // The widget update is requested even when navigation below is skipped.
        GalleRelWidgetViews.requestWidgetUpdate(activity)
        // Navigation runs only while the activity is not finishing and the fragment is not
        // detached.
        if (!requireActivity().isFinishing && !isDetached) {
            stopLoading()
            navigateAfterSignIn()
        }
    }

    /**
     * Hides the keyboard, switches panes, then refreshes the menu so Done follows the new pane.
     * Any loading dialog is dismissed and forgotten.
     */
    fun showPane(id: Int) {
        ViewUtil.hideKeyboard(activity)
        switchingPane?.showPane(id)
        updateMenuItems()
        ViewUtil.dismissDialog(loadingDialog)
        loadingDialog = null
    }

    @Suppress("unused")
    @Subscribe
    fun onFacebookLoginPermissionsDeniedEvent(event: FacebookLoginPermissionsDeniedEvent) {
        emptyStateView?.setImageResource(R.drawable.lil_gee_sad)
        emptyStateView?.setTitle(Html.fromHtml(getStringSafely(R.string.permissions_denied_title)))
        if (permissionsDeniedView != null) {
            // The denied permissions become readable descriptions joined with ", " and inserted
            // into an HTML string. Both views are null-checked because they are not bound in this
            // class's own setup.
            val deniedPermissions = event.deniedPermissions
            val deniedPermissionsString =
                TextUtils.join(
                    ", ",
                    FacebookLoginHelper.getPermissionDescriptions(activity, deniedPermissions, launchDarklyManager)
                )
            permissionsDeniedView!!.text = Html.fromHtml(
                getStringSafely(
                    R.string.facebook_permissions_denied, deniedPermissionsString
                )
            )
            permissionsDeniedView!!.visibility = View.VISIBLE
            tagAnalyticsManager.trackScreen(
                activity,
                "Login - Facebook Permission Denied"
            )
        }
        // Buttons are re-enabled even when no message view exists, so the user can retry.
        enableSignInButtons()
    }

    /**
     * Passes the event's authToken and provider to viewModel.login, then shows button loading
     * until stopLoading runs.
     */
    @Subscribe
    fun onSignInSuccessEvent(event: SignInSuccessEvent) {
        val userId = event.authToken
        val authProvider = event.provider
        viewModel.login(userId, authProvider)
        showLoading()
    }

    private fun showLoading() {
        loadingLiveData.postValue(true)
    }

    /**
     * Shows the connecting dialog and merges the secondary token. The token is also passed as the
     * name that onLinkAccountCallback and the merge dialog reuse.
     */
    @Subscribe
    open fun onUserAccountLinkRequestedEvent(event: AuthCredentials) {
        showLoadingDialog(R.string.connecting)
        val name = event.authToken
        val authProvider = event.provider
        linkAccountConnector.mergeSecondaryToken(
            name,
            onLinkAccountCallback(name, authProvider)
        )
    }

    /**
     * A cancelled flow clears all three loading mechanisms: button state, dialog and live data.
     */
    @Subscribe
    fun onSignInCanceledEvent(event: ProviderRef) {
        enableSignInButtons()
        hideLoadingDialog()
        stopLoading()
    }

    @Subscribe
    fun onSignInErrorEvent(event: ProviderError) {
        // Buttons are re-enabled unconditionally. The dialog, failure tracking and stopLoading run
        // only while an activity is present and not finishing.
        enableSignInButtons()
        if (activity != null && !requireActivity().isFinishing) {
            val provider = event.provider
            // runOnUiThread puts the dialog on the main thread, whichever thread posted the event.
            requireActivity().runOnUiThread { showSignInError(provider) }
            // provider!! requires every error event to carry a provider.
            authAnalytics.trackAuthFailed(provider!!)
            stopLoading()
        }
    }

    /**
     * After a merge sheet is dismissed, merge status is checked again. Required restarts the merge
     * flow; not required is treated as a completed login.
     */
    @Subscribe
    fun onAccountActionRequiredListener(event: MergeDismissedEvent?) {
        showLoadingDialog(R.string.loading)
        mergeAccountConnector.checkMergeRequired(
            object : MergeFlowController.MergeRequiredCallback {
                override fun onRequired(user: User) {
                    hideLoadingDialog()
                    handleUserActionRequired(user)
                }

                override fun onNotRequired(user: User) {
                    hideLoadingDialog()
                    handleAccountMerged()
                }

                override fun onError(error: SwaggerError?) {
                    hideLoadingDialog()
                    enableSignInButtons()
                    handleErrors(error)
                }

                override fun onError(message: String) {
                    hideLoadingDialog()
                    enableSignInButtons()
                    handleErrors(message)
                }
            }
        )
    }

    /**
     * Hides loading first and returns silently when the dialog cannot be shown. email, listener
     * and mergeId must be non-null because each is dereferenced with !!. The collision is tracked
     * as EMAIL only after the dialog is shown.
     */
    private fun showEmailUserAccountMergeRequiredDialog(
        mergeId: String?,
        email: String?,
        listener: BottomSheetMessageFragment.ButtonClickListener?,
        finishOnDismiss: Boolean,
    ) {
        hideLoadingDialog()
        val activity = activity
        if (activity == null ||
            activity.isFinishing ||
            !isResumed
        ) {
            return
        }
        val emailDialog = MergeAccountsDialogFragment.newInstance(
            this.activity!!,
            email!!,
            finishOnDismiss
        )
        emailDialog.setListener(listener!!)
        emailDialog.show(fragmentManager!!, MergeAccountsDialogFragment.getTag())
        authAnalytics.trackMergeCollisionById(
            mergeId!!,
            MergeTypeEnum.EMAIL
        )
    }

    /**
     * Same guards as the email dialog, but the license number and email may be null here. The
     * collision is tracked as DRIVER_LICENSE.
     */
    private fun showDriverLicenseUserAccountMergeRequiredDialog(
        mergeId: String,
        driverLicenseNumber: String?,
        email: String?,
        listener: BottomSheetMessageFragment.ButtonClickListener?,
        finishOnDismiss: Boolean,
    ) {
        hideLoadingDialog()
        val activity = activity
        if (activity == null ||
            activity.isFinishing ||
            !isResumed
        ) {
            return
        }
        val driverLicenseDialog = DriverLicenseMergeFragment.newInstance(
            this.activity!!,
            driverLicenseNumber,
            email,
            finishOnDismiss
        )
        driverLicenseDialog.setListener(listener!!)
        driverLicenseDialog.show(fragmentManager!!, DriverLicenseMergeFragment.getLogTag())
        authAnalytics.trackMergeCollisionById(
            mergeId,
            MergeTypeEnum.DRIVER_LICENSE
        )
    }

    /**
     * Offers three choices. Another account opens the help page through an ACTION_VIEW intent.
     * Primary links the users again with the same callback, so a further onFacebookConnected
     * reopens this dialog. Secondary registers an auth listener for the provider.
     */
    private fun showSpecificUserAccountMergeRequiredDialog(
        name: String,
        user: User?,
        authProvider: AuthProvider,
        mergeId: String?,
        email: String?,
        imageUrl: Uri?,
    ) {
        hideLoadingDialog()
        val listener = object : AccountMergeFragment.AccountMergeListener {
            override fun onUseAnotherAccount() {
                hideLoadingDialog()
                val intent = Intent(
                    "android.intent.action.VIEW",
                    Uri.parse(getString(R.string.url_help_why_facebook_is_required))
                )
                startActivity(intent)
            }

            override fun onPrimaryButtonClick() {
                showLoadingDialog(R.string.connecting)
                authAnalytics.trackAccountLinkageButtonTapped(authProvider)
                // user!! requires a non-null user whenever the primary button is tapped.
                linkAccountConnector.mergeUsers(name, user!!, onLinkAccountCallback(name, authProvider))
            }

            override fun onSecondaryButtonClick() {
                hideLoadingDialog()
                getaroundConnector.addAuthListener(authProvider)
            }
        }
        val mergeDialog = AccountMergeFragment.newInstance(
            requireContext(),
            authProvider,
            mergeId,
            email,
            imageUrl
        )
        mergeDialog.setAccountMergeListener(listener)
        // showDialogSafely is used here instead of the resumed-state checks of the other two
        // dialogs.
        ViewUtil.showDialogSafely(fragmentManager, mergeDialog, AccountMergeFragment.getLogTag())
        authAnalytics.trackMergeCollision(AuthProvider.FACEBOOK)
    }

    /**
     * A merged account proceeds exactly like a completed login.
     */
    @Subscribe
    fun onAccountMergedEventListener(event: AccountMergedEvent) {
        handleAccountMerged()
    }

    /**
     * Choosing to check email later skips the merge and continues to the main screen.
     */
    @Subscribe
    fun onAccountCheckEmailMergeLaterEventListener(event: MergeCancelledEvent) {
        navigateAfterSignIn()
    }

    /**
     * Logs out and resets loading, dialog and buttons before showing the message. switchingPane!!
     * requires the view to exist when the error arrives.
     */
    @Subscribe
    fun onApiErrorEvent(event: ErrorMessage) {
        stopLoading()
        getaroundConnector.logout()
        ViewUtil.dismissDialog(loadingDialog)
        loadingDialog = null
        enableSignInButtons()
        SnackbarUtils.makeShortMessage(
            activity,
            switchingPane!!,
            event.message
        )
    }

    /**
     * The reload item is always hidden on this screen. updateMenuItems runs at once because the
     * pane may have switched before the menu was created.
     */
    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater,
    ) {
        inflater.inflate(R.menu.fragment_signup, menu)
        optionsMenu = menu
        doneMenuItem = menu.findItem(R.id.action_done)
        val reloadMenuItem = menu.findItem(R.id.action_reload)
        reloadMenuItem?.isVisible = false
        updateMenuItems()
    }

    /**
     * The photo URL is saved only once the signup controller exists; both keys are read back by
     * restoreInstanceState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("facebookUserId", facebookUserId)
        if (signupPaneController != null) {
            outState.putString("photoUrl", signupPaneController!!.photoUrl)
        }
    }

    /**
     * Stores the current uid, then prefills the photo, names and email with whichever values are
     * non-empty. Afterwards, any first or last name still empty is marked required, so missing
     * values are flagged at once.
     */
    private fun refreshFirebaseUser() {
        facebookUserId = firebaseAuthConnector.getUid()
        val firebaseUser = firebaseAuthConnector.getCurrentUser()
        firebaseUser?.let { user ->
            if (!TextUtils.isEmpty(user.photo_url)) {
                signupPaneController!!.displayPhoto(user.photo_url)
            }
            if (!TextUtils.isEmpty(user.first_name)) {
                firstNameInput!!.setText(user.first_name)
            }
            if (!TextUtils.isEmpty(user.last_name)) {
                lastNameInput!!.setText(user.last_name)
            }
            if (!TextUtils.isEmpty(user.email)) {
                emailInput!!.setText(user.email)
            }
        }

        val layouts =
            arrayOf(
                firstNameLayout, lastNameLayout
            )
        for (layout in layouts) {
            val text: CharSequence? = layout?.editText?.getTrimmedText()
            if (text.isNullOrEmpty() && layout != null) {
                layout.error = getString(R.string.required)
            }
        }
    }

    /**
     * Every check runs even after one fails, so all errors show together. For example, an empty
     * first name plus an unchecked box sets both errors, leaves isValid false and sends nothing. A
     * null cityStateCountry, meaning the postal code did not resolve, also fails without its own
     * error text.
     */
    private fun submit() {
        val cityStateCountry = postalCodeField!!
            .cityStateCountry
        var isValid = cityStateCountry != null

        // Validate text fields.
        val editTextLayouts =
            arrayOf(
                firstNameLayout, lastNameLayout, emailLayout, mobileNumberLayout
            )
        for (layout in editTextLayouts) {
            if (TextUtils.isEmpty(layout!!.editText!!.getTrimmedText())) {
                layout.error = getString(R.string.required)
            } else {
                layout.error = null
            }
            // The infix `and` is a non-short-circuit Boolean; once isValid is false it stays
            // false.
            isValid = isValid and !TextUtils.isEmpty(layout.editText!!.getTrimmedText())
        }

        // Validate referral source.
        if (referralSource == null) {
            referralLayout!!.error = getStringSafely(
                R.string.required
            )
            isValid = false
        } else {
            referralLayout!!.error = null
        }

        if (termsCheckBox!!.isChecked) {
            termsTextView!!.error = null
        } else {
            val d =
                requireContext().getDrawable(
                    R.drawable.ic_text_error
                )
            // TextView.setError with an icon requires the drawable's bounds to be set already, so
            // they are sized to the intrinsic dimensions.
            d!!.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
            termsTextView!!.setError(
                getStringSafely(R.string.required), d
            )
            isValid = false
        }

        // Builds the User from trimmed inputs, the referral choice and the resolved country. It
        // records the submit analytics, then saves with the tracking wrapper around the normal
        // sign-in callback.
        if (isValid) {
            ViewUtil.hideKeyboard(activity)

            showLoadingDialog(R.string.signing_up)
            val firstName = firstNameInput!!.getTrimmedText()
            val lastName = lastNameInput!!.getTrimmedText()
            val name = Name(firstName, lastName)

            val marketing = Marketing(
                null,
                null,
                referralSource,
                null,
                null
            )

            val photoUrl = signupPaneController!!.photoUrl
            val email = emailInput!!.getTrimmedText()
            val mobileNumber = mobileNumberInput!!.getTrimmedText()
            val address = Address(
                postalCodeField?.postalCode,
                cityStateCountry?.country
            )

            val user =
                User(photoUrl, name, email, mobileNumber, false, true, marketing, null, address)
            // The !! reads rely on the validation above, which guaranteed non-empty names, email,
            // phone and a chosen referral source.
            val analyticsParams = mutableMapOf<AnalyticsProperty, String>()
            analyticsParams[AnalyticsProperty.FIRST_NAME] = user.name!!.first!!
            analyticsParams[AnalyticsProperty.LAST_NAME] = user.name!!.last!!
            analyticsParams[AnalyticsProperty.EMAIL] = user.email!!
            analyticsParams[AnalyticsProperty.PHONE] = user.phone_number!!
            analyticsParams[AnalyticsProperty.ZIP_CODE] = user.address!!.postcode!!
            analyticsParams[AnalyticsProperty.FOUND_US] = referralSource!!
            analyticsParams[AnalyticsProperty.FORM_SOURCE] = referralSource!!

            analyticsManager.recordEvent(
                AnalyticsEvent.RENTER_ONBOARDING_SIGNUP_SUBMIT_BUTTON_TAPPED,
                analyticsParams
            )

            signInUpConnector.saveUser(user, createSignUpListener(createSignInCallback()))
        }
    }

    /**
     * Static two-page welcome pager. Each page is inflated on demand from layoutIds.
     */
    class WelcomePagerAdapter : PagerAdapter() {
        private val layoutIds =
            arrayOf(
                R.layout.welcome_first_page,
                R.layout.welcome_second_page
            )

        override fun getCount(): Int {
            return layoutIds.size
        }

        override fun isViewFromObject(
            view: View,
            `object`: Any,
        ): Boolean {
            // instantiateItem returns the inflated view itself, so a page matches its object by
            // equality.
            return view == `object`
        }

        override fun instantiateItem(
            collection: ViewGroup,
            position: Int,
        ): Any {
            // ViewPager asks only for positions from 0 up to getCount, so this index stays within
            // the two layouts.
            val layoutId = layoutIds[position]
            val view = LayoutInflater.from(collection.context).inflate(layoutId, collection, false)
            collection.addView(view)
            return view
        }
    }
}
