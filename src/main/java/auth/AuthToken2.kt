package auth

/**
 * Same fields as AuthCredentials: a token plus its AuthProvider.
 */
class AuthToken2(
    val authToken: String,
    val provider: AuthProvider
)
