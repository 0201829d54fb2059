/*
 * Holds an auth token holder, a logout provider and a user session as private constructor
 * properties, and declares no other members.
 */
package app.di2

import app.network.LogoutProvider
import app.network2.UserSession

class SessionManager2(
    private val firebaseAuthTokenProvider: AuthTokenHolder,
    private val logoutProvider: LogoutProvider,
    private val userProvider: UserSession,
)
