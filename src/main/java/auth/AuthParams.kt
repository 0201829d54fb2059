/*
 * Carries an auth token and its issuing AuthProvider as parameters.
 */
package auth

class AuthParams(
    val authToken: String,
    val provider: AuthProvider
)
