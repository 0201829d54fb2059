/*
 * On sign-in, dismisses the fragment's loading dialog, hands it the user, then has its connector
 * check for an active trip.
 */
package com.raltatia.activity.account

import com.raltatia.api_getaround.model.User

// Helper class for handling user sign in
internal class UserSignInHandler(private val fragment: AbstractLoginSignupFragment) : (User) -> Unit {
    override fun invoke(user: User) {
        fragment.hideLoadingDialog()

        fragment.handleSignInUserActive(user)

        fragment.getaroundConnector.checkActiveTrip(fragment.requireContext())
    }
}
