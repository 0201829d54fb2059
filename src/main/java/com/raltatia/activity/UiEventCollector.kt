/*
 * Maps each sign-in event from the view model to a fragment action: an error message, a new
 * screen, or completing sign-in. Login success calls the view model's
 * notificationPermissionComplete when notifications are already enabled, and otherwise launches
 * the notification permission screen through the fragment's launcher. Failure events all go
 * through handleErrors, with a string resource or the error's own message.
 */
package com.raltatia.activity

import com.raltatia.android.R
import com.raltatia.feature.signin.SignInViewModel
import com.raltatia.feature.signup.host.HostPostSignUpActivity
import com.raltatia.permission.NotificationPermissionActivity
import kotlinx.coroutines.flow.FlowCollector

internal class UiEventCollector(val fragment: SignInFragment) : FlowCollector<SignInViewModel.SignInEvent> {
    override suspend fun emit(value: SignInViewModel.SignInEvent) {
        // Loading stops before any branch runs, so every event type, success or failure, ends the
        // loading state first.
        fragment.stopLoading()
        when (value) {
            SignInViewModel.SignInEvent.LoginSuccess -> {
                if (fragment.notificationManager.areNotificationsEnabled()) {
                    fragment.viewModel.notificationPermissionComplete()
                } else {
                    fragment.permissionLauncher.launch(
                            NotificationPermissionActivity.createIntent(fragment.requireContext())
                    )
                }
            }

            SignInViewModel.SignInEvent.UnknownStatus -> {
                fragment.handleErrors(fragment.getString(R.string.something_went_wrong))
            }

            SignInViewModel.SignInEvent.Dismissed -> fragment.handleErrors(fragment.getString(R.string.network_error))

            SignInViewModel.SignInEvent.NotAllowed -> fragment.handleErrors(fragment.getString(R.string.signin_error_user_not_allowed))

            SignInViewModel.SignInEvent.SignUpRequired -> {
                fragment.onGetaroundNoSuchUser(null)
            }

            SignInViewModel.SignInEvent.SignUpSuccess -> {
                fragment.startActivity(HostPostSignUpActivity.createIntent(fragment.requireContext()))
            }

            // With a current user, handleUserActionRequired takes over; with none, sign-in is
            // treated as completed.
            SignInViewModel.SignInEvent.MergeRequired -> {
                fragment.userProvider.user?.let {
                    fragment.handleUserActionRequired(it)
                } ?: run {
                    fragment.onSignInCompleted()
                }
            }

            SignInViewModel.SignInEvent.NotificationPermissionComplete -> {
                fragment.onSignInCompleted()
            }

            is SignInViewModel.SignInEvent.Error -> fragment.handleErrors(value.msg)
        }
    }
}
