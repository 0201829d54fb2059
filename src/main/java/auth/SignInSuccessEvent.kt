/*
 * Signals a sign-in success with its token and issuing provider.
 */
package auth

class SignInSuccessEvent(
    val authToken: String,
    val provider: AuthProvider
)
