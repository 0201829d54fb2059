package extensions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import api.keys.AppConfig

/**
 * Opens the renter help center (the page the trip menu's help item opens) in the browser, when the
 * device has an app that can show it.
 */
fun Activity.openHelpCenter(configs: AppConfig) {
    val intent = Intent(
        Intent.ACTION_VIEW,
        Uri.parse("https://help.carshare.example/hc/en-us/categories/200279100-Renter-Help?mobile_site=true"),
    )
    if (configs.canResolveIntent(intent)) startActivity(intent)
}
