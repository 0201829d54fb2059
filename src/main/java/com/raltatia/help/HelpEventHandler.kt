/*
 * Turns help effects into Android actions on the held Activity. handleEvent dispatches on the
 * effect type: URLs, email and phone go through extension helpers, RateApp shows a rating dialog,
 * and the licenses case starts its own screen. StartChatBot goes through startChatBot, which
 * builds embed settings with the user id and then launches ChatBotActivity.
 */
package com.raltatia.help

import android.app.Activity
import android.content.Intent
import chatbot.ChatBotActivity
import com.raltatia.activity.help.OpenSourceLicensesActivity
import app.ext.dialPhone
import app.ext.openUrl
import config.isTestEnvironment
import ext.openEmail
import app.ext.showRateMyAppDialog
import support.ada.embed.widget.AdaEmbedView

class HelpEventHandler(private val activity: Activity) {

    private fun startChatBot(userId: String) {
        val settings = AdaEmbedView.Settings.Builder("YOUR_ADA_HANDLE")
            .metaFields(
                buildMap {
                    put("g3_user_id", userId)
                    // The test_user flag is added only in a test environment, so other
                    // environments send just the user id.
                    if (isTestEnvironment()) {
                        put("test_user", "1")
                    }
                }
            )
            .build()
        val intent = Intent(activity, ChatBotActivity::class.java)
        // The settings travel under the "EXTRA_SETTINGS" key, so ChatBotActivity has to read that
        // same key.
        intent.putExtra("EXTRA_SETTINGS", settings)
        activity.startActivity(intent)
    }

    fun handleEvent(event: HelpEffect) {
        when (event) {
            is HelpEffect.OpenUrl -> activity.openUrl(event.url)
            is HelpEffect.StartChatBot -> startChatBot(event.userId)
            is HelpEffect.OpenEmail -> activity.openEmail(event.address)
            is HelpEffect.Dial -> activity.dialPhone(event.data)
            is HelpEffect.RateApp -> activity.showRateMyAppDialog {}
            // This case is matched as a single value rather than with is, and it launches the
            // licenses screen directly.
            HelpEffect.OpenSourceLicense -> activity.startActivity(Intent(activity, OpenSourceLicensesActivity::class.java))
        }
    }
}
