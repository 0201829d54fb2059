/*
 * Handles a chosen login provider by converting it to an AuthProvider, tracking the tap, storing
 * its name as authType, then calling the matching fragment click handler.
 */
package com.raltatia.activity

import auth.AuthProvider
import signin.LoginProvider

/**
 * Callback for a selected login provider
 */
private class AuthProviderHandler(val fragment: SignInFragment) : (LoginProvider) -> Unit {

	fun onAuthProviderSelected(it: LoginProvider) {
		val authProvider = it.toOnlineIdentificationEnum()
		fragment.authAnalytics.trackLoginButtonTapped(authProvider)
		fragment.authType = authProvider.toString()

		// Other providers stop after tracking and authType are set, and no click handler runs.
		when (authProvider) {
			AuthProvider.FACEBOOK -> fragment.onBtnFacebookClickListener()
			AuthProvider.GOOGLE -> fragment.onBtnGoogleClickListener()
			AuthProvider.APPLE -> fragment.onBtnAppleClickListener()
			else -> {}
		}
	}

	override fun invoke(provider: LoginProvider) {
		onAuthProviderSelected(provider)
	}
}
