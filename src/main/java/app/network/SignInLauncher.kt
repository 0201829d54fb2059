package app.network

/**
 * Opens the sign-in screen (signin2.SignInLauncher); callers ask for it with launch().
 */
interface SignInLauncher {
    fun startSignIn()

    fun launch() = startSignIn()
}
