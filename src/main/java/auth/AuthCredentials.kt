/*
 * Holds an auth token paired with the AuthProvider that issued it.
 */
package auth

class AuthCredentials(
    val authToken: String,
    val provider: AuthProvider
)
