/*
 * Drives an UberRiderView through linking a Getaround account to an Uber account, holding the Uber
 * id and token from the deep link. Every view call goes through the nullable field, so calls made
 * while detached are dropped. attachView picks the first state from the session's login state.
 * mergeAccounts shows loading, starts the merge, and on any outcome resets to link accounts before
 * showing the result. Analytics are recorded only when the Uber id is present.
 */
package com.raltatia.ui.uber.rider

import com.raltatia.api_getaround.model.user.merge.MergeAction
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.AnalyticsProperty
import com.raltatia.core.analytics.AnalyticsScreen
import com.raltatia.core.network.error.SwaggerError
import app.di2.SessionManager
import app.network2.AuthCallback

class UberRiderPresenter(
    private val getaroundConnector: SessionManager,
    val analyticsManager: AnalyticsManager,
    val uberExternalId: String?,
    private val uberAccessToken: String?,
) {

    private var view: UberRiderView? = null

    fun attachView(view: UberRiderView?) {
        this.view = view
        // Attaching null only clears the view.
        if (view == null) return

        // For example, logged in shows link accounts, no such user shows its message, and any
        // other state shows the login prompt.
        when (getaroundConnector.loginState) {
            SessionManager.LoginState.GETAROUND_LOGGED_IN -> onGetaroundLoggedIn()
            SessionManager.LoginState.GETAROUND_NO_SUCH_USER -> view.showNoSuchUser()
            else -> view.showLoginPrompt()
        }
    }

    fun detachView() {
        this.view = null
    }

    fun trackSplash() {
        uberExternalId?.let {
            analyticsManager.recordScreen(
                AnalyticsScreen.UBER_DRIVER_SPLASH,
                mutableMapOf(AnalyticsProperty.UBER_DRIVER_ID to it),
            )
        }
    }

    fun onGetaroundLoggedIn() {
        view?.showLinkAccounts()
    }

    fun cancel() {
        uberExternalId?.let {
            analyticsManager.recordEvent(
                AnalyticsEvent.UBER_DRIVER_CANCEL_BUTTON_TAPPED,
                mutableMapOf(AnalyticsProperty.UBER_DRIVER_ID to it),
            )
        }
        view?.openUberApp()
    }

    fun mergeAccounts() {
        val uberId = uberExternalId
        // Without both the id and the token the tap does nothing: no loading, no analytics and no
        // request.
        if (uberId != null && uberAccessToken != null) {
            analyticsManager.recordEvent(
                AnalyticsEvent.UBER_DRIVER_MERGE_ACCOUNTS_BUTTON_TAPPED,
                mutableMapOf(AnalyticsProperty.UBER_DRIVER_ID to uberId),
            )
            val callback: AuthCallback<MergeAction> = object : AuthCallback<MergeAction> {
                // Each outcome first runs this to clear the loading overlay; the error paths then
                // overwrite it with their error state.
                var notifyLinkAccounts = Runnable { view?.showLinkAccounts() }

                override fun success(response: MergeAction?) {
                    analyticsManager.recordEvent(
                        AnalyticsEvent.UBER_DRIVER_MERGE_PROCESS_COMPLETED,
                        mutableMapOf(AnalyticsProperty.UBER_DRIVER_ID to uberExternalId),
                    )
                    notifyLinkAccounts.run()
                    // Success opens Uber, and the fragment finishes the activity right after.
                    view?.openUberApp()
                }

                override fun error(error: SwaggerError?) {
                    notifyLinkAccounts.run()
                    view?.showSwaggerError(error)
                }

                override fun failure(t: Throwable, shouldRetry: Boolean) {
                    notifyLinkAccounts.run()
                    view?.showError(t)
                }

                override fun onUnauthorized() {
                    // An unauthorized result only returns to the link-accounts state, with no
                    // message.
                    notifyLinkAccounts.run()
                }
            }
            // Loading is shown before the request starts, so cancel is visible while it runs.
            view?.showLoading()
            getaroundConnector.mergeUsers(uberId, uberAccessToken, callback)
        }
    }
}
