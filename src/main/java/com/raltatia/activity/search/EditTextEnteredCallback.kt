/*
 * Handles the result of the request made after text entry, and both outcomes post an
 * EditTextConsumedEvent with the text and a success flag. On failure it shows an error snackbar in
 * the checkout coordinator. On success it stores the returned user in the view model and the
 * fragment, posts a user-patched event, and then calls the rent handler again.
 */
package com.raltatia.activity.search

import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.common2.EventBus
import app.di3.ViewIds
import app.network2.RetrofitCallback
import rental.UserPatchedEvent
import app.rental.model.EditTextConsumedEvent
import com.raltatia.api_old.getaround3.model.data.SmallUser
import com.raltatia.core.network.error.RetrofitError

class EditTextEnteredCallback(private val text: String, private val fragment: CheckoutFragment):
        RetrofitCallback<SmallUser> {
    override fun failure(e: RetrofitError) {
        EventBus.post(EditTextConsumedEvent(text = text, success = false))

        // Null when the fragment has no view; the null is passed to the snackbar call unchanged.
        val errorRoot = fragment.view?.findViewById<CoordinatorLayout>(ViewIds.checkoutCoordinator)
        fragment.showRetrofitErrorSnackBar(
            error = e,
            parentView = errorRoot
        )
    }

    override fun success(user: SmallUser?) {
        EventBus.post(EditTextConsumedEvent(text = text, success = true))
        fragment.viewModel.setUser(userToSet = user)
        // Replaced before the user-patched event and the rent call, so both see the returned user.
        fragment.user = user
        EventBus.post(UserPatchedEvent(user))
        fragment.onRentButtonClicked(false)
    }
}
