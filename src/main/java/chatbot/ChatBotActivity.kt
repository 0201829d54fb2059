/*
 * Hosts the embedded chat screen under a fixed title, with an action bar up arrow that runs the
 * same path as the system back button.
 */
package chatbot

import android.os.Bundle
import android.view.MenuItem
import strings.ChatBotStrings
import support.ada.embed.ui.AdaEmbedActivity

class ChatBotActivity : AdaEmbedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        setTitle(ChatBotStrings.title)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home id is the up arrow enabled in onCreate; other items go to the base class.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
