/*
 * Builds Bearer Authorization values from tokens and checks whether an OkHttp request already has
 * both the version header and Bearer authorization.
 */
package app.auth

import okhttp3.Request

class AuthHeaders {
    companion object {
        fun toBearerHeader(authToken: String): String = "Bearer $authToken"

        /**
         * Produces one Bearer value per token, in array order, joined by commas; an empty array
         * gives an empty string.
         */
        fun joinBearerTokens(authTokens: Array<String>): String {
            return authTokens.joinToString(",") { authToken ->
                toBearerHeader(
                    authToken
                )
            }
        }

        /**
         * The prefix check is case-sensitive and needs no trailing space.
         */
        fun hasBearerAuthorization(request: Request): Boolean =
            request.header("X-Getaround-Version") != null && request.header("Authorization")?.startsWith(
                "Bearer"
            ) == true
    }
}
