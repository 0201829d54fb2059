/*
 * Links the signed-in user's account to the Uber driver id taken from the launching deep link.
 * onCreateView reads that id and shows a dialog that closes the app when it is empty. Otherwise
 * updateLoginState either runs the linking check directly or starts Facebook login. The check in
 * onGetaroundLoginEvent compares the user's stored driver id with the deep-link id: a match opens
 * main, no stored id saves it through loadUberDriver, and a different id offers logout. Merge,
 * collision and active-user callbacks all rerun that check, and the loading view space2 toggles
 * together with the sign-in buttons.
 */
package com.raltatia.activity.account

import org.greenrobot.eventbus.Subscribe

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import butterknife.ButterKnife
import com.raltatia.activity.DeepLinkRouter
import com.raltatia.activity.MainActivity
import com.raltatia.activity.MessageDialogFragment
import com.raltatia.android.R
import com.raltatia.api_getaround.model.User
import com.raltatia.api_old.getaround3.model.data.SmallUser
import com.raltatia.core.analytics.AuthAnalytics
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.util.ViewUtil
import com.raltatia.widget.BottomSheetMessageFragment
import app.di3.SnackbarUtils
import app.di2.SessionManager
import app.common2.EventBus
import app.network2.RetrofitCallback
import app.events.ErrorMessage
import app.ext.showDialogIfNotShown
import app.rental.model.FacebookLoginPermissionsDeniedEvent
import app.rental.model.GetaroundLoginEvent
import app.rental.model.UberDriverIdUpdatedEvent
import auth.AccountMergedEvent
import auth.AuthProvider
import auth.SignInSuccessEvent
import auth.MergeCancelledEvent
import auth.MergeDismissedEvent
import auth.ProviderError
import auth.ProviderRef

class UberFragment : UberHiltFragment() {

    @Subscribe
    override fun onAccountActionRequiredListener(event: MergeDismissedEvent?) {
        super.onAccountActionRequiredListener(event)
    }

    /**
     * Nothing is loaded up front, because loading depends on the login state checked in
     * onCreateView.
     */
    override fun fetchData() {
        // no-op
    }

    override fun getScreenName(): String = "uber_driver"

    /**
     * The host must be an AppCompatActivity or the cast throws. The content pane hides the action
     * bar, and any other pane shows it again.
     */
    override fun showPane(@IdRes pane: Int) {
        super.showPane(pane)
        if (pane == R.id.content_pane) {
            (activity as AppCompatActivity).supportActionBar?.hide()
        } else {
            (activity as AppCompatActivity).supportActionBar?.show()
        }
    }

    override val layoutId: Int get() = R.layout.fragment_uber

    /**
     * Saves uberDriverId on the signed-in user. On success it broadcasts the returned user and
     * shows the connected dialog, whose result later opens main through onActivityResult. Both
     * outcomes clear the loading state left by the caller.
     */
    private fun loadUberDriver() {
        showLoading()
        getaroundConnector.updateUberDriverId(
            uberDriverId,
            object : RetrofitCallback<SmallUser> {
                override fun success(user: SmallUser?) {
                    EventBus.post(
                        UberDriverIdUpdatedEvent(user)
                    )
                    hideLoading()
                    showConnectedDialog()
                    authAnalytics.trackAccountLinkageCompleted(
                        AuthProvider.UBER_DRIVER,
                        uberDriverId
                    )
                }

                override fun failure(error: RetrofitError) {
                    hideLoading()
                    // The view may already be gone when the callback arrives, and then the
                    // snackbar is skipped.
                    val root = rootView
                    if (root != null) {
                        SnackbarUtils.makeShort(activity, root, R.string.generic_error)
                    }
                    authAnalytics.trackAccountLinkageFailed(
                        AuthProvider.UBER_DRIVER,
                        uberDriverId
                    )
                }
            })
    }

    /**
     * Called from the event bus and also directly with null by the login-state, merge, collision
     * and active-user paths. The event itself only reaches the superclass.
     */
    @Subscribe
    override fun onGetaroundLoginEvent(event: GetaroundLoginEvent?) {
        super.onGetaroundLoginEvent(event)
        showPane(R.id.content_pane)
        val userId = getaroundConnector.userId
        // With no user id there is nothing to compare, so the pane is shown without loading.
        if (TextUtils.isEmpty(userId)) return
        disableSignInButtons()
        showLoading()
        val callback: RetrofitCallback<SmallUser> = object : RetrofitCallback<SmallUser> {
            override fun success(remoteUser: SmallUser?) {
                val remoteDriverId = remoteUser?.uber_driver_id

                // For example, deep-link "A1" with stored "A1" matches, stored null with "A1"
                // leads to saving, and stored "B2" with "A1" conflicts. Kotlin == is also true
                // when both ids are null.
                val existingDriverId = (uberDriverId == remoteDriverId)

                if (existingDriverId) {
                    (existingDriverId).also {
                        if (it) navigateToMain() else showConnectedDialog()
                    }
                } else if (remoteDriverId == null) {
                    // Returns before hideLoading, so the indicator stays on until loadUberDriver's
                    // callback clears it.
                    loadUberDriver()
                    return
                } else {
                    showAlreadyLinkedDialog(remoteDriverId, uberDriverId)
                }
                hideLoading()
                enableSignInButtons()
            }

            override fun failure(error: RetrofitError) {
                // A failed user lookup posts the suspended event before showing the error.
                getaroundConnector.postUserSuspendedEvent()
                showRetrofitErrorSnackBar(error)
                enableSignInButtons()
                hideLoading()
            }
        }
        (legacyUserProvider.currentUser
            ?.let { callback.success(it) }
            ?: getaroundConnector.getUser(
                userId,
                callback
            ))
    }

    @Subscribe
    override fun onFacebookLoginPermissionsDeniedEvent(event: FacebookLoginPermissionsDeniedEvent) {
        super.onFacebookLoginPermissionsDeniedEvent(event)
    }

    @Subscribe
    override fun onSignInSuccessEvent(event: SignInSuccessEvent) {
        super.onSignInSuccessEvent(event)
        // Loading stays visible after a provider sign-in until a later callback or error hides it.
        showLoading()
    }

    @Subscribe
    override fun onSignInErrorEvent(event: ProviderError) {
        super.onSignInErrorEvent(event)
        hideLoading()
    }

    @Subscribe
    override fun onSignInCanceledEvent(event: ProviderRef) {
        super.onSignInCanceledEvent(event)
        // Cancelling only re-enables the buttons and leaves the loading view as it is.
        enableSignInButtons()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // rootView must be set by the superclass call, because binding dereferences it with !!,
        // which throws if it is null.
        super.onCreateView(inflater, container, savedInstanceState)
        ButterKnife.bind(this, rootView!!)
        val data = DeepLinkRouter.routeDeepLink(activity?.intent)
        // The id comes from the "driverId" extra of the intent that routing the host activity's
        // intent returns.
        uberDriverId = data.getStringExtra("driverId")
        showPane(R.id.content_pane)
        // A null or empty id stops the flow at a dialog. Otherwise the login state picks the next
        // step.
        if (TextUtils.isEmpty(uberDriverId)) {
            showDriverIdMissingDialog()
        } else {
            updateLoginState()
        }
        return rootView
    }

    private fun showAlreadyLinkedDialog(linkedDriverId: String?, currentDriverId: String?) {
        val activity = activity
        // Showing a dialog on a finishing or detached host is skipped, and so is the analytics
        // call below.
        if (activity == null || activity.isFinishing || isDetached) return
        val listener: BottomSheetMessageFragment.ButtonClickListener =
            object : BottomSheetMessageFragment.ButtonClickListener {
                override fun onPrimaryButtonClick() {
                    // The logout button posts the suspended event. The secondary button does
                    // nothing.
                    getaroundConnector.postUserSuspendedEvent()
                }

                override fun onSecondaryButtonClick() {
                }
            }
        ViewUtil.showDialogSafely(
            fragmentManager,
            BottomSheetMessageFragment.newInstance(
                getString(R.string.uber_driver_account_already_linked_title),
                getString(R.string.uber_driver_account_already_linked_message),
                btnPrimary = getString(R.string.logout)
            )
                .also { it.setListener(listener) },
            BottomSheetMessageFragment.TAG
        )
        // Records both the id already on the account and the deep-link id.
        authAnalytics.trackAlreadyLinked(
            linkedDriverId,
            currentDriverId
        )
    }

    private fun showDriverIdMissingDialog() {
        val activity = activity
        if (activity == null || activity.isFinishing || isDetached) return
        val listener: BottomSheetMessageFragment.ButtonClickListener =
            object : BottomSheetMessageFragment.ButtonClickListener {
                override fun onPrimaryButtonClick() {
                    // OK finishes this activity together with those below it of the same affinity.
                    finishHostAffinity()
                }

                override fun onSecondaryButtonClick() {
                }
            }
        ViewUtil.showDialogSafely(
            fragmentManager,
            BottomSheetMessageFragment.newInstance(
                getString(R.string.generic_error),
                getString(R.string.uber_driver_id_missing), btnPrimary = getString(R.string.ok)
            ).also { it.setListener(listener) },
            BottomSheetMessageFragment.TAG
        )
    }

    private fun finishHostAffinity() {
        val activity = activity
        activity?.finishAffinity()
    }

    private fun navigateToMain() {
        val activity = activity
        if (activity == null || activity.isFinishing || isDetached) return
        val mainActivity = Intent(activity, MainActivity::class.java)
        // The title shown on main depends on isUberUser.
        mainActivity.putExtra(
            "titleId",
            if (isUberUser) R.string.drive_with_uber else R.string.title_search
        )
        // CLEAR_TOP closes activities above an existing MainActivity instance in the task, and
        // then this host finishes.
        mainActivity.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(mainActivity)
        activity.finish()
    }

    private fun showLoading() {
        // space2 serves as the loading indicator. Buttons stay disabled while it shows, and
        // nothing happens once the view is gone.
        disableSignInButtons()
        view?.findViewById<View>(R.id.space2)?.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        view?.findViewById<View>(R.id.space2)?.visibility = View.GONE
        enableSignInButtons()
    }

    private fun showConnectedDialog() {
        val activity = activity
        if (activity == null || activity.isFinishing || isDetached) return
        val dialog = MessageDialogFragment.FACTORY.newInstance(
            R.string.uber_connected_title,
            R.string.uber_connected_msg,
            R.drawable.ic_dialog_congrats,
            R.string.uber_connected_okay
        )
        // The request code sends the dialog's result back to onActivityResult, which opens main.
        dialog.setTargetFragment(this@UberFragment, REQUEST_UBER_CONNECTED)
        dialog.showDialogIfNotShown(
            fragmentManager,
            "Uber Connected"
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handled codes return without calling super, and resultCode is ignored. Any other code
        // goes to the superclass.
        when (requestCode) {
            REQUEST_UBER_ALREADY_LINKED -> {
                updateLoginState()
                return
            }
            REQUEST_UBER_CONNECTED -> {
                navigateToMain()
                return
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun updateLoginState() {
        // Facebook login starts for a missing account or a Facebook-only session. Other states do
        // nothing.
        when (getaroundConnector.loginState) {
            SessionManager.LoginState.GETAROUND_LOGGED_IN -> onGetaroundLoginEvent(null)
            SessionManager.LoginState.GETAROUND_NO_SUCH_USER, SessionManager.LoginState.FACEBOOK_LOGGED_IN -> facebookConnector.startLogin(this)
            else -> {
            }
        }
    }

    @Subscribe
    fun onAccountCheckEmailMergeLaterEventListener(event: MergeCancelledEvent) {
        // After a postponed merge, the pane is restored and the linking check runs again.
        showPane(R.id.content_pane)
        onGetaroundLoginEvent(null)
    }

    @Subscribe
    fun onAccountMergedEventListener(event: AccountMergedEvent) {
        handleAccountMerged()
    }

    @Subscribe
    override fun onApiErrorEvent(event: ErrorMessage) {
        // hideLoading also re-enables the sign-in buttons before the error message appears.
        hideLoading()
        val root = rootView
        if (root != null) {
            ViewUtil.showSnackbar(activity, root, event.message, null)
        }
    }

    /**
     * A merged account reruns the linking check against the resulting user.
     */
    override fun handleAccountMerged() {
        onGetaroundLoginEvent(null)
    }

    override fun onBottomSheetCollisionBtnSecondaryClick() {
        onGetaroundLoginEvent(null)
    }

    override fun handleSignInUserActive(user: User?) {
        onGetaroundLoginEvent(null)
    }

    override fun trackAuthButtonTappedEvent(provider: AuthProvider) {
        // Records the chosen provider together with the deep-link driver id.
        authAnalytics.trackLoginWithProvider(
            provider,
            uberDriverId
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after onCreateView, so uberDriverId is already set. The source is assigned
        // before the linkage event so that the event is attributed to the Uber driver flow.
        authAnalytics.source = AuthAnalytics.AuthSource.UBER_DRIVER
        authAnalytics.trackAccountLinkage(getScreenName(), uberDriverId)
    }

    companion object {
        /**
         * Distinct codes select the branch taken in onActivityResult.
         */
        private const val REQUEST_UBER_CONNECTED = 1028
        private const val REQUEST_UBER_ALREADY_LINKED = 1061
    }
}
