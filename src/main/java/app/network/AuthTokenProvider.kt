package app.network

/**
 * Gives the signed-in user's auth token: the Firebase ID token, which the backend takes as the
 * bearer token and the web pages as the GAAuthToken cookie. Null while nobody is signed in.
 */
interface AuthTokenProvider {
    fun getFirebaseUserId(): String?

    /** The token for authenticated web pages; the same Firebase ID token. */
    fun getAuthToken(): String? = getFirebaseUserId()
}
