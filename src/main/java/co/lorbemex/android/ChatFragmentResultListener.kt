/*
 * Routes dialog results for the request key ChatFragment to the fragment's presenter.
 */
package co.lorbemex.android

import android.os.Bundle
import co.lorbemex.android.app.chat.ChatFragment
import androidx.fragment.app.FragmentResultListener

/**
 * Callback from the result of the dialog.
 *
 * 1. Escalate
 * 2. End chat
 */
internal class ChatFragmentResultListener(private val fragment: ChatFragment) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        if ("ChatFragment" == requestKey) {
            // request_code 1 escalates and 2 ends the chat; a missing code reads as 0 and, like
            // any other value or a null presenter, does nothing.
            val requestId = result.getInt("request_code")
            when (requestId) {
                1 -> {
                    fragment.presenter?.onEscalateClicked()
                }

                2 -> {
                    fragment.presenter?.onEndChatClicked()
                }
            }

        }
    }
}
