package com.raltatia.activity

import auth.AuthProvider
import signin.LoginProvider

/**
 * Callback for a selected login provider
 */
private class AuthProviderHandler(val fragment: SignInFragment) : (LoginProvider) -> Unit {

	fun onAuthProviderSelected(it: LoginProvider) {
		val authProvider = it.toOnlineIdentificationEnum()
		// Analytics and the auth type are recorded before dispatch, for every provider.
		fragment.authAnalytics.trackAuthProvider(authProvider)
		fragment.setAuthType(authProvider.toString())

		// Providers other than Facebook, Google and Apple start no login flow.
		when (authProvider) {
			AuthProvider.FACEBOOK -> fragment.onFacebookClick()
			AuthProvider.GOOGLE -> fragment.onGoogleClick()
			AuthProvider.APPLE -> fragment.onAppleClick()
			else -> {}
		}
	}

	override fun invoke(provider: LoginProvider) {
		onAuthProviderSelected(provider)
	}
}
