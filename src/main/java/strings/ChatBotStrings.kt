package strings

import com.raltatia.android.R

/** String resources of the chat-bot screen. */
object ChatBotStrings {
    val title = R.string.chatbot_title
}
