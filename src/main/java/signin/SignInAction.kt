/*
 * Singleton actions distinguishing Google from Facebook sign-in requests.
 */
package signin

sealed interface SignInAction {
    object GoogleAction : SignInAction
    object FacebookAction : SignInAction
}
