/*
 * Pairs an auth provider with a mutable flag for whether it's verified.
 */
package account

import auth.AuthProvider

data class ConnectedAccount(
    val provider: AuthProvider,
    var verified: Boolean = false
)
