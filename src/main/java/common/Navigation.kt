package common

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Leaves this app for another one: the installed app of a package, else its web page. */
object Navigation {

    /**
     * Opens the app named by [packageName] when it is installed; otherwise opens [webUrl] in the
     * browser.
     */
    @JvmStatic
    fun redirectToEu(context: Context, webUrl: String, packageName: String) {
        val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
        val intent = launchIntent ?: Intent(Intent.ACTION_VIEW, Uri.parse(webUrl))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
