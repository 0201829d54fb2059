/*
 * Pairs a signed-in user with an authentication type, which may be null.
 */
package auth.user

import com.raltatia.api_getaround.model.User

class AuthenticatedUser(val user: User, val auth_type: String?)
