/*
 * Connects DeepLinkManager to the app. handleIntent logs the extras of an incoming Intent and
 * passes it to DeepLinkManager. DeepLinkManager reports back through this listener once
 * registerDeepLinks has initialised it with the application context, the app id, the host list and
 * the http/https schemes. A resolved link is logged and opens MainActivity with the link URL as
 * its data, while an error is only logged. Null links and null errors are ignored.
 */
package sift

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.raltatia.activity.MainActivity
import deeplink.DeepLinkError
import deeplink.DeepLinkManager
import deeplink.DeepLinkResult
import logging.AppLogger
import javax.inject.Inject

class DeepLinkHandler @Inject constructor(private val context: Context) : DeepLinkManager.Listener {
    override fun onLinkResolved(link: DeepLinkResult?) {
        link?.let {
            AppLogger.log(link.url().toString())
            AppLogger.log(link.details().toString())
            AppLogger.log("status code = ${link.statusCode()}")
            AppLogger.log("status code = ${link.httpStatusCode()}")

            val intent = Intent(context, MainActivity::class.java).apply {
                // Android requires NEW_TASK when startActivity is called from a Context that is
                // not an Activity, which the injected Context may be.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                data = Uri.parse(link.url())
            }
            context.startActivity(intent)
        }
    }

    override fun onLinkError(error: DeepLinkError?) {
        error?.let {
            AppLogger.log(error.message())
        }
    }

    fun logIntentExtras(i: Intent) {
        // An Intent without extras returns here, so not even the begin and end markers are logged.
        val bundle: Bundle = i.extras ?: return
        val keys: Set<String> = bundle.keySet()
        val it: Iterator<String> = keys.iterator()
        AppLogger.log("Intent Begin")
        while (it.hasNext()) {
            val key: String = it.next()
            AppLogger.log("[" + key + "=" + bundle.get(key) + "]")
        }
        AppLogger.log("Intent end")
    }

    fun handleIntent(intent: Intent) {
        logIntentExtras(intent)
        DeepLinkManager.handleIntent(intent)
    }

    fun registerDeepLinks(appId: String) {
        DeepLinkManager.initialize(context.applicationContext, appId, listOf("get.co"), listOf("https", "http"), this)
    }

}
