/*
 * Implements app.network.SignInLauncher by building the SignInActivity intent and starting it from
 * the injected context.
 */
package signin2

import android.content.Context
import javax.inject.Inject
import com.raltatia.activity.SignInActivity

class SignInLauncher @Inject constructor(private val context: Context) : app.network.SignInLauncher {
    override fun startSignIn() {
        val intent = SignInActivity.createIntent(context = context)
        context.startActivity(intent)
    }
}
