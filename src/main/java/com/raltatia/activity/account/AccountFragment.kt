/*
 * Shows and edits the signed-in user's profile: photo, name, email, phone, payment cards and
 * license number, plus a nested connected-accounts panel. The SmallUser in `user` comes from
 * getaroundConnector, from legacyUserProvider's current user after a login event, from saved
 * state, or from the activity intent's "user" extra. bindUserToViews draws it and then calls
 * setEditMode, so visibility and enabled flags always match isEditing. The options menu switches
 * edit mode: Done validates and sends contact changes, and Cancel rebinds the stored user. Payment
 * deletion goes through a confirmation dialog whose result returns in onActivityResult under
 * request code 1009, and EventBus subscribers refresh `user` when payment, patch, login or logout
 * events arrive.
 */
package com.raltatia.activity.account

import org.greenrobot.eventbus.Subscribe

import app.accounts.ConnectedAccountsFragment
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import auth.AuthCredentials
import auth.MergeDismissedEvent
import auth.ProviderError
import auth.ProviderRef
import com.raltatia.activity.ActionDialog
import com.raltatia.activity.LoadingDialogFragment
import com.raltatia.activity.MainActivity
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallUser
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.ui.account.license.display.LicenseDisplayActivity
import com.raltatia.util.ViewUtil
import com.google.android.material.textfield.TextInputLayout
import app.common2.AppConstants
import app.di2.SessionManager
import app.events.ErrorMessage
import app.events.GetaroundLogoutEvent as LogoutEvent
import app.network2.RetrofitCallback
import app.rental.model.FacebookLoginPermissionsDeniedEvent
import app.rental.model.GetaroundLoginAfterFacebookEvent
import app.rental.model.GetaroundLoginEvent
import login.GetaroundNoSuchUserEvent as NoSuchUserEvent
import app.rental.model.PaymentsUpdatedEvent
import app.rental.model.RentalTripState
import rental.UserPatchedEvent
import app.di3.SnackbarUtils

/**
 * The lateinit view fields are assigned in onCreateView, so any method that reads them must run
 * after it. updateMenuItems guards emailLayout with isInitialized for that reason.
 */
class AccountFragment : HiltAccountFragment() {
    private lateinit var photoController: AccountPhotoController
    private lateinit var fullNameLayout: TextInputLayout
    private lateinit var firstNameLayout: TextInputLayout
    private lateinit var lastNameLayout: TextInputLayout
    private lateinit var emailLayout: TextInputLayout
    private lateinit var phoneLayout: TextInputLayout
    private lateinit var paymentsHeader: View
    private lateinit var paymentsContainer: ViewGroup
    private lateinit var licenseView: TextView
    /**
     * These four views are looked up without `!!`, so they may be null. setEditMode and
     * onLogoutClick reach them through safe calls.
     */
    private var licenseHeader: View? = null
    private var licenseDivider: View? = null
    private var connectedAccountContainer: View? = null
    private var logoutButton: View? = null
    private var editMenuItem: MenuItem? = null
    private var cancelMenuItem: MenuItem? = null
    /**
     * Null until a load, a restore, the intent or an event supplies it, and loadUser resets it to
     * null before each fetch. bindUserToViews dereferences it with `!!`, so it must only run once
     * a user is set.
     */
    private var user: SmallUser? = null
    /**
     * Restored from the saved "accountPhotoUrl" key, which holds photoController.photoUrl. When it
     * is non-empty it overrides the user's cdn_photo_url in bindUserToViews.
     */
    private var pendingPhotoUrl: String? = null
    /**
     * Drives reload and done visibility, the cancel item, and whether photo results reach
     * photoController. It is saved across recreation.
     */
    private var isEditing = false

    override val layoutId: Int get() = R.layout.fragment_account

    override val menuId: Int get() = R.menu.fragment_account

    override fun getScreenName(): String = "account_main"

    /**
     * The captured items stay null until the menu exists, which is why updateMenuItems uses safe
     * calls on them.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        editMenuItem = menu.findItem(R.id.action_edit)
        cancelMenuItem = menu.findItem(R.id.action_cancel)
        updateMenuItems()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The controller must exist before setEditMode runs, because setEditMode calls
        // photoController.setControlsEnabled. The lambda lets the controller toggle this
        // fragment's loading state.
        photoController =
            AccountPhotoController(
                fragment = this,
                getaroundConnector = getaroundConnector,
                configs = configs,
                view = loggedInPane!!,
                setIsLoading = { changing -> setIsLoading(changing) },
            )

        // These lookups rely on loggedInPane having been set by the super call above. The `!!`
        // turns a missing view id into an immediate crash.
        fullNameLayout = loggedInPane!!.findViewById(R.id.text_field_full_name)!!
        firstNameLayout = loggedInPane!!.findViewById(R.id.text_field_first_name_edit)!!
        lastNameLayout = loggedInPane!!.findViewById(R.id.text_field_last_name_edit)!!
        emailLayout = loggedInPane!!.findViewById(R.id.text_field_email)!!
        phoneLayout = loggedInPane!!.findViewById(R.id.text_field_mobile_number)!!
        paymentsHeader = loggedInPane!!.findViewById(R.id.payments_header)!!
        paymentsContainer = loggedInPane!!.findViewById(R.id.payments)!!
        licenseHeader = loggedInPane!!.findViewById(R.id.license_header)
        licenseView = loggedInPane!!.findViewById(R.id.license)!!
        licenseDivider = loggedInPane!!.findViewById(R.id.license_divider)
        this.connectedAccountContainer = loggedInPane!!.findViewById(R.id.content_layout_connected_account)

        // The transaction is committed asynchronously, so the child fragment may not be in the
        // container yet when refreshConnectedAccount runs.
        showConnectedAccountFragment()

        licenseView.setOnClickListener(::onEditLinkClick)

        this.logoutButton = loggedInPane!!.findViewById(R.id.logout_button)
        // The in-pane logout button and the error pane's logout button share one handler. Either
        // view can be absent, and the `?.` skips it.
        arrayOf(
            logoutButton,
            rootView!!.findViewById<View?>(R.id.error_logout_button),
        ).forEach { it?.setOnClickListener(::onLogoutClick) }

        // Saved state is applied first, so setEditMode(isEditing) on the next step uses the
        // restored flag.
        savedInstanceState?.run {
            isEditing = getBoolean("isEditing", false)
            pendingPhotoUrl = getString("accountPhotoUrl")
            getString("user")?.let {
                user = AppConstants.gson.fromJson(it, SmallUser::class.java)
            }
        }

        setEditMode(isEditing)

        // The intent's user is read after saved state, so when both are present the intent's copy
        // wins.
        requireActivity().intent.run {
            getStringExtra("user")?.let {
                user = AppConstants.gson.fromJson(it, SmallUser::class.java)
            }
        }
        updateLoginState()

        return rootView
    }

    /**
     * While editing, reload is hidden and done is forced visible. Otherwise the base class
     * decides.
     */
    override val isReloadVisible: Boolean get() = if (isEditing) false else super.isReloadVisible

    override val isDoneVisible: Boolean get() = if (isEditing) true else super.isDoneVisible

    override fun handleUserAccountLinked() {
        super.handleUserAccountLinked()
        refreshConnectedAccount()
    }

    override fun onBottomSheetCollisionBtnSecondaryClick() {
        refreshConnectedAccount()
    }

    /**
     * Finds the child by its container id. Nothing happens if the container is still empty, and a
     * non-null child is assumed to be a ConnectedAccountsFragment.
     */
    private fun refreshConnectedAccount() {
        parentFragmentManager.findFragmentById(R.id.content_layout_connected_account).let {
            if (it != null) {
                (it as ConnectedAccountsFragment).refresh()
            }
        }
    }

    /**
     * Only the pane's own logout button is disabled to block repeat taps, and onGetaroundLogout
     * re-enables it. The error pane's button stays enabled.
     */
    private fun onLogoutClick(v: View) {
        if (v.id == R.id.logout_button) {
            v.isEnabled = false
        }
        getaroundConnector.postUserSuspendedEvent()
    }

    /**
     * Done submits only in edit mode and otherwise falls through to the base handler. Cancel
     * rebinds the stored user, discarding typed text, and bindUserToViews(false) already leaves
     * edit mode before setEditMode(false) repeats it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_edit -> {
                setEditMode(true)
                true
            }
            R.id.action_done -> {
                if (isEditing) {
                    submitUserEdits()
                    true
                } else {
                    super.onOptionsItemSelected(item)
                }
            }
            R.id.action_cancel -> {
                bindUserToViews(false)
                setEditMode(false)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isEditing", isEditing)
        // The controller's current photo URL is saved so a photo picked but not yet submitted
        // survives recreation and returns as pendingPhotoUrl.
        outState.putString("accountPhotoUrl", photoController.photoUrl)
        user?.let { outState.putString("user", AppConstants.gson.toJson(it)) }
    }

    /**
     * Always fetches from the network (loadFromCache is false) and refreshes the
     * connected-accounts child.
     */
    override fun fetchData() {
        loadUser(false)
        refreshConnectedAccount()
    }

    /**
     * With loadFromCache true, a non-null legacyUserProvider.currentUser is delivered
     * synchronously through the same callback. If there is none, or when loadFromCache is false,
     * the user is requested from the connector. Success shows the logged-in pane and binds in the
     * current edit mode, and failure shows the error on rootView.
     */
    private fun loadUser(loadFromCache: Boolean) {
        val cb: RetrofitCallback<SmallUser> =
            object : RetrofitCallback<SmallUser> {
                override fun success(result: SmallUser?) {
                    user = result
                    showPane(R.id.logged_in_pane)
                    bindUserToViews(isEditing)
                }

                override fun failure(error: RetrofitError) {
                    rootView!!.showRetrofitError(activity, error, tagAnalyticsManager)
                }
            }

        user = null
        val userId = getaroundConnector.userId
        if (loadFromCache) {
            val user = legacyUserProvider.currentUser
            if (user != null) {
                cb.success(user)
            } else {
                getaroundConnector.loadUserForServices(userId, cb)
            }
        } else {
            getaroundConnector.loadUserForServices(userId, cb)
        }
    }

    internal fun bindUserToViews(isEditing: Boolean = false) {
        // Returns silently when the fragment has no activity or the activity is finishing, so late
        // callbacks don't touch views.
        activity?.takeIf { !it.isFinishing } ?: return
        // A pending photo takes precedence over the server photo. An empty cdn_photo_url leaves
        // the current photo unchanged.
        if (pendingPhotoUrl?.isNotEmpty() == true) {
            photoController.displayPhoto(pendingPhotoUrl!!)
        } else {
            user!!.cdn_photo_url.let {
                if (!TextUtils.isEmpty(it)) {
                    photoController.displayPhoto(it)
                }
            }
        }
        user!!.run {
            fullNameLayout.editText!!.setText(full_name)
            firstNameLayout.editText!!.setText(first_name)
            lastNameLayout.editText!!.setText(last_name)
            emailLayout.editText!!.setText(email)
            phoneLayout.editText!!.setText(phone_number)
        }

        // The container is rebuilt on every bind: one row per card, tagged with its index, then
        // one untagged "add card" row. For example, two cards give children tagged 0 and 1 plus an
        // add row with a null tag, for a childCount of 3.
        paymentsContainer.removeAllViews()
        user!!.payments?.takeIf { it.size > 0 }?.run {
            for (i in 0 until size) {
                val payment = get(i)
                val itemView =
                    inflater.inflate(
                        R.layout.payment,
                        paymentsContainer,
                        false,
                    ) as TextView
                itemView.text = getCardDescription(requireContext(), payment)
                itemView.setCompoundDrawablesWithIntrinsicBounds(
                    ViewUtil.getCardIcon(payment),
                    0,
                    0,
                    0,
                )
                // The index tag is how onDeletePaymentClick and setEditMode map a row back to
                // user.payments. The null tag on the add row is what distinguishes it.
                itemView.tag = i
                itemView.setOnClickListener(deletePaymentClickListener)
                paymentsContainer.addView(itemView)
            }
        }

        inflater
            .inflate(R.layout.payment, paymentsContainer, false)
            .let {
                (it as TextView).run {
                    setText(R.string.add_payment_card)
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.creditcard_placeholder, 0, 0, 0)
                    setOnClickListener(addPaymentClickListener)
                    isClickable = true
                    isFocusable = true
                }
                paymentsContainer.addView(it)
            }

        licenseView.text = user!!.license_number

        // Called last so the freshly inflated rows receive the edit-state icons, clickability and
        // visibility.
        setEditMode(isEditing)
    }

    /**
     * Updates isEditing first and finishes with updateMenuItems, so the edit item, which reads the
     * email field's enabled state, is evaluated after the fields have been switched.
     */
    private fun setEditMode(edit: Boolean) {
        isEditing = edit

        photoController.setControlsEnabled(edit)

        // View mode shows the combined full name, and edit mode shows separate first and last name
        // fields instead.
        fullNameLayout.visibility = if (edit) GONE else VISIBLE

        firstNameLayout.visibility = if (edit) VISIBLE else GONE
        lastNameLayout.visibility = if (edit) VISIBLE else GONE

        firstNameLayout.editText!!.isEnabled = edit
        lastNameLayout.editText!!.isEnabled = edit
        emailLayout.editText!!.isEnabled = edit
        phoneLayout.editText!!.isEnabled = edit

        // In view mode the header is always visible. In edit mode it shows only if the user has at
        // least one card, so a null user, null payments or an empty list all give GONE.
        paymentsHeader.visibility = if (edit) {
            user?.run {
                payments?.size?.let {
                    if (it != 0) {
                        VISIBLE
                    } else {
                        GONE
                    }
                } ?: GONE
            } ?: GONE
        } else {
            VISIBLE
        }

        // The untagged add row is hidden while editing. Card rows get a discard icon on the right,
        // and their clickability follows `edit`, so tapping to delete works only in edit mode even
        // though a click listener is always attached.
        for (i in 0 until paymentsContainer.childCount) {
            val paymentsView = paymentsContainer.getChildAt(i) as TextView
            if (paymentsView.tag == null) {
                paymentsView.visibility = if (edit) GONE else VISIBLE
                continue
            }
            user?.run {
                payments?.run {
                    paymentsView.setCompoundDrawablesWithIntrinsicBounds(
                        ViewUtil.getCardIcon(get(paymentsView.tag as Int)),
                        0,
                        if (edit) R.drawable.ic_content_discard else 0,
                        0,
                    )
                    paymentsView.isClickable = edit
                    paymentsView.isFocusable = edit
                }
            }
        }

        // The license section, logout button and connected accounts are hidden while editing and
        // shown otherwise.
        arrayOf(
            licenseHeader,
            licenseView,
            licenseDivider,
            logoutButton,
            connectedAccountContainer,
        ).forEach {
            it?.visibility = if (edit) GONE else VISIBLE
        }

        updateMenuItems()
    }

    /**
     * Edit is offered only when the logged-in pane is visible, the views exist, and the email
     * field is disabled, which means the screen is not in edit mode. Cancel is visible exactly
     * while editing.
     */
    override fun updateMenuItems() {
        super.updateMenuItems()
        editMenuItem?.isVisible = loggedInPane?.visibility == VISIBLE &&
            ::emailLayout.isInitialized &&
            !emailLayout.editText!!.isEnabled
        cancelMenuItem?.isVisible = isEditing
    }

    /**
     * Shows the ConnectedAccountsFragment in its container, reusing an existing instance.
     */
    private fun showConnectedAccountFragment() {
        // Reuses a fragment found under ConnectedAccountsFragment.tag, or else creates a new one,
        // and places it in the container.
        val accountFragment: ConnectedAccountsFragment =
            parentFragmentManager.findFragmentByTag(ConnectedAccountsFragment.tag) as ConnectedAccountsFragment?
                ?: ConnectedAccountsFragment.newInstance()
        parentFragmentManager
            .beginTransaction()
            .replace(R.id.content_layout_connected_account, accountFragment)
            .commit()
    }

    /**
     * The tag gives the card's index. The dialog carries it as "position" and targets this
     * fragment with request code 1009, and onActivityResult reads "position" back from the result
     * data.
     */
    private fun onDeletePaymentClick(v: View) {
        val index = v.tag as Int

        val payment = user!!.payments[index]

        ActionDialog
            .createWithMessage(getStringSafely(R.string.confirm_delete_payment, getCardDescription(requireContext(), payment)))
            .apply {
                arguments!!.putInt("position", index)
                setTargetFragment(this@AccountFragment, 1009)
            }.show(parentFragmentManager, "Confirm delete payment")
    }

    private fun openLicense() {
        val intent = Intent(activity, LicenseDisplayActivity::class.java)
        // Passes the hosting activity's class name, the account title, the user as JSON, and the
        // ACCOUNT onboarding step.
        intent.putExtra("className", this.activity!!.javaClass.name)
        intent.putExtra("titleId", R.string.title_account)
        intent.putExtra("user", AppConstants.gson.toJson(user))
        intent.putExtra("flow", AppConstants.OnboardingStep.ACCOUNT.toString())
        startActivity(intent)
    }

    private fun openAddPayment() {
        val intent = Intent(activity, AddPaymentActivity::class.java)
        // Unlike openLicense, this passes MainActivity's class name, and it attaches the user only
        // when one is loaded.
        intent.putExtra("className", MainActivity::class.java.name)
        intent.putExtra("titleId", R.string.title_account)
        user?.let { intent.putExtra("user", AppConstants.gson.toJson(it)) }
        startActivity(intent)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onEditLinkClick(v: View?) {
        openLicense()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // Photo request codes go to the controller only while editing. Otherwise they fall through
        // to the base handler like any unknown code.
        when (requestCode) {
            1061 -> {
                MainActivity.startActivityFromCompanion(activity, isUberUser)
            }
            // photo requests, handled by the photo controller while editing
            1000, 1001, 1002 ->
                if (isEditing) {
                    photoController.onActivityResult(requestCode, resultCode, data)
                } else {
                    super.onActivityResult(requestCode, resultCode, data)
                }

            // confirmation of a payment deletion
            1009 -> {
                // A cancelled or negative confirmation does nothing.
                if (resultCode != Activity.RESULT_OK) {
                    return
                }

                user?.let { thisUser ->
                    thisUser.payments?.let { payments ->
                        val position = data!!.getIntExtra("position", -1)

                        // A missing extra yields -1 and exits here, as does an index left stale by
                        // a list that has since shrunk.
                        if (position < 0 || position >= payments.size) return@onActivityResult

                        // The last remaining card cannot be deleted: with one card the user gets a
                        // snackbar and no request is sent.
                        if (payments.size == 1) {
                            SnackbarUtils.makeLong(activity, view!!, R.string.cannot_delete_only_payment_method)
                            return
                        }

                        // The loading dialog covers the request and is dismissed in both
                        // callbacks.
                        val paymentsFragment = LoadingDialogFragment.newInstance(R.string.submitting)
                        val payment = payments[position]
                        paymentsFragment.show(fragmentManager!!, "Submit delete payment")

                        val retrofitCallback: RetrofitCallback<Void> =
                            object : RetrofitCallback<Void> {
                                override fun success(result: Void?) {
                                    ViewUtil.dismissDialog(paymentsFragment)
                                    // The card is removed from the list by object, and the rebind
                                    // uses true so the user stays in edit mode after deleting.
                                    user!!.payments.remove(payment)
                                    bindUserToViews(true)
                                }

                                override fun failure(error: RetrofitError) {
                                    ViewUtil.dismissDialog(paymentsFragment)
                                    showRetrofitErrorSnackBar(error)
                                }
                            }

                        getaroundConnector.deletePayment(payment.payment_id, retrofitCallback)
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Acts only when the intent has the "onNewIntent" flag and the user is logged in. "edit",
     * "add-card" and "license" trigger their screens, any other action value does nothing, and no
     * action refetches the data.
     */
    override fun onResume() {
        super.onResume()
        if (requireActivity().intent.getBooleanExtra("onNewIntent", false)) {
            if (getaroundConnector.loginState !== SessionManager.LoginState.GETAROUND_LOGGED_IN) {
                return
            }
            val action = requireActivity().intent.getStringExtra("action")
            if (action != null) {
                when (action) {
                    "edit" -> setEditMode(true)
                    "add-card" -> openAddPayment()
                    "license" -> openLicense()
                }
            } else {
                fetchData()
            }
        }
    }

    override fun setChangePhotoEnabled(enabled: Boolean) {
        super.setChangePhotoEnabled(enabled)
        // Keeps the controller's controls in step with the base class's flag.
        photoController.setControlsEnabled(enabled)
    }

    private fun submitUserEdits() {
        ViewUtil.hideKeyboard(activity)
        var valid = true
        // Every empty field gets a "required" error, not just the first one. `valid` stays true
        // only if all four fields are non-empty.
        for (til in arrayOf(
            firstNameLayout,
            lastNameLayout,
            emailLayout,
            phoneLayout,
        )) {
            if (til.editText!!.text.isNullOrEmpty()) {
                til.error = getStringSafely(R.string.required)
            }
            valid = valid and til.editText!!.text.isNullOrEmpty().not()
        }
        if (!valid) {
            return
        }

        val noChanges =
            (user != null) && (
                !ViewUtil.isDifferent(photoController.photoUrl, user!!.cdn_photo_url) &&
                    firstNameLayout
                        .editText!!
                        .text
                        .toString() == user!!.first_name &&
                    lastNameLayout.editText!!.text.toString() == user!!.last_name &&
                    emailLayout.editText!!.text.toString() == user!!.email &&
                    phoneLayout.editText!!.text.toString() == user!!.phone_number
            )

        // With nothing changed, the screen simply leaves edit mode and sends no request.
        if (noChanges) {
            setEditMode(false)
            return
        }

        val editFragment = LoadingDialogFragment.newInstance(R.string.submitting)
        // Success stores the server's user and rebinds in view mode. Failure rebinds the previous
        // user in view mode, discarding the edits, and then shows the error.
        val cb: RetrofitCallback<SmallUser> =
            object : RetrofitCallback<SmallUser> {
                override fun success(result: SmallUser?) {
                    editFragment.dismiss()
                    user = result
                    bindUserToViews(false)
                }

                override fun failure(error: RetrofitError) {
                    editFragment.dismiss()
                    bindUserToViews(false)
                    showRetrofitErrorSnackBar(error)
                }
            }

        editFragment.show(parentFragmentManager, "Edit User")
        // The email is trimmed of characters up to and including space at both ends. The other
        // fields are sent exactly as typed, along with the controller's photo URL.
        getaroundConnector.updateContactInfo(
            firstNameLayout.editText!!.text.toString(),
            lastNameLayout.editText!!.text.toString(),
            emailLayout.editText!!.text.toString().trim { it <= ' ' },
            phoneLayout.editText!!.text.toString(),
            photoController.photoUrl,
            cb,
        )
    }

    /**
     * Each listener is created once and shared by every card row or add row built in
     * bindUserToViews.
     */
    private val deletePaymentClickListener =
        View.OnClickListener { onDeletePaymentClick(it) }

    private val addPaymentClickListener =
        View.OnClickListener { openAddPayment() }

    @Subscribe
    fun onPaymentsUpdatedEvent(event: PaymentsUpdatedEvent) {
        // The event is ignored until a user is loaded. After that the payment list is replaced,
        // possibly with null, and the rebind leaves edit mode.
        if (user == null) {
            return
        }
        user!!.payments = event.response?.payments
        bindUserToViews(false)
    }

    /**
     * This override and the similar ones below only delegate to the base implementation.
     */
    @Subscribe
    override fun onAccountActionRequiredListener(event: MergeDismissedEvent?) {
        super.onAccountActionRequiredListener(event)
    }

    @Subscribe
    override fun onUserAccountLinkRequestedEvent(event: AuthCredentials) {
        super.onUserAccountLinkRequestedEvent(event)
    }

    @Subscribe
    override fun onSignInErrorEvent(event: ProviderError) {
        super.onSignInErrorEvent(event)
    }

    @Subscribe
    override fun onSignInCanceledEvent(event: ProviderRef) {
        super.onSignInCanceledEvent(event)
    }

    @Subscribe
    fun onUserPatchedEvent(event: UserPatchedEvent) {
        // Takes the patched user and rebinds without changing the current edit mode.
        user = event.user
        bindUserToViews(isEditing)
    }

    @Subscribe
    fun onActiveTripDetectedEvent(ignored: RentalTripState) {
        // Close the change photo dialog if it is showing.
        ViewUtil.dismissExistingDialog(fragmentManager, "Change photo")
    }

    @Subscribe
    override fun onGetaroundNoSuchUser(event: NoSuchUserEvent?) {
        super.onGetaroundNoSuchUser(event)
    }

    @Subscribe
    override fun onGetaroundLogout(event: LogoutEvent) {
        // The user is cleared and the pane's logout button, disabled in onLogoutClick, is
        // re-enabled. The `!!` requires that button to exist in the layout.
        super.onGetaroundLogout(event)
        user = null
        logoutButton!!.setEnabled(true)
    }

    @Subscribe
    override fun onApiErrorEvent(event: ErrorMessage) {
        super.onApiErrorEvent(event)
    }

    @Subscribe
    override fun onFacebookLoginPermissionsDeniedEvent(event: FacebookLoginPermissionsDeniedEvent) {
        super.onFacebookLoginPermissionsDeniedEvent(event)
    }

    @Subscribe
    override fun onGetaroundLoginAfterFacebookEvent(event: GetaroundLoginAfterFacebookEvent) {
        super.onGetaroundLoginAfterFacebookEvent(event)
    }

    @Subscribe
    override fun onGetaroundLoginEvent(event: GetaroundLoginEvent?) {
        // With no user yet, this loads with loadFromCache true, so an available cached user is
        // shown without a network call. Otherwise the existing user is shown and rebound in the
        // current edit mode.
        super.onGetaroundLoginEvent(event)
        if (user == null) {
            loadUser(true)
        } else {
            showPane(R.id.logged_in_pane)
            bindUserToViews(isEditing)
        }
    }

    companion object
}
