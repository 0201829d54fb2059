/*
 * Lists two sign-in providers, each carrying string and drawable resource ids for its button.
 */
package signin

import auth.AuthProvider
import com.raltatia.android.R

enum class LoginProvider(
    val stringId: Int,
    val iconId: Int
) {
    FACEBOOK(R.string.continue_with_facebook, R.drawable.ic_facebook_login),
    GOOGLE(R.string.continue_with_google, R.drawable.ic_google_login);

    /**
     * The when is exhaustive, so adding a constant requires a new mapping.
     */
    fun toOnlineIdentificationEnum(): AuthProvider =
        when (this) {
            FACEBOOK -> AuthProvider.FACEBOOK
            GOOGLE -> AuthProvider.GOOGLE
        }
}
