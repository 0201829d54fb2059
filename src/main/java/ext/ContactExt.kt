package ext

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/** Opens the mail app on a new message to [address]. */
fun Activity.openEmail(address: String) {
    try {
        startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address")))
    } catch (e: ActivityNotFoundException) {
        // No app on this device handles mailto links.
    }
}
