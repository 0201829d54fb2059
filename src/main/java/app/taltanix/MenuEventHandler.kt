/*
 * Turns each LaunchEvent into an action on the host activity: dialing, texting, opening a URL,
 * starting the chat bot screen or showing an error dialog. handleEvent is the only public entry
 * point and covers every variant. Two private helpers do the heavier work: one builds the chat bot
 * settings and launches its activity, and the other shows the error dialog.
 */
package app.taltanix

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import api.keys.AppConfig
import app.ext.dialPhone
import app.ext.openUrl
import app.ext.sendSms
import app.ext.showDialogIfNotShown
import chatbot.ChatBotActivity
import dialogs.MessageDialogFragment
import support.ada.embed.widget.AdaEmbedView

class MenuEventHandler(
    private val activity: FragmentActivity,
    private val configs: AppConfig,
) {
    private fun openChatBot(userId: String, tripId: String?) {
        val settings = AdaEmbedView.Settings
            .Builder("your-ada-handle")
            .metaFields(
                buildMap {
                    put("g3_user_id", userId)
                    tripId?.let { put("g3_viewing_trip_id", it) }
                    if (!configs.isProduction) {
                        put("test_user", "1")
                    }
                }
            )
            .build()

        val intent = Intent(activity, ChatBotActivity::class.java).apply {
            putExtra("EXTRA_SETTINGS", settings)
        }
        activity.startActivity(intent)
    }

    private fun showErrorDialog(message: String) {
        // The fixed tag identifies this dialog in the activity's fragment manager.
        MessageDialogFragment.newInstance(message).showDialogIfNotShown(
            activity.supportFragmentManager,
            "TAG_TRIP_SUBMENU_ERROR",
        )
    }

    fun handleEvent(event: LaunchEvent) {
        when (event) {
            is LaunchEvent.LaunchPhone -> activity.dialPhone(event.number)
            is LaunchEvent.LaunchMessage -> activity.sendSms(event.number)
            is LaunchEvent.LaunchChatBot -> openChatBot(event.userId, event.tripId)
            is LaunchEvent.LaunchBrowser -> activity.openUrl(event.url)
            is LaunchEvent.ShowError -> showErrorDialog(event.message)
        }
    }
}
