package co.lorbemex.android

import android.content.Context
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.model.Chat

/**
 * Holds the dependencies needed to load a chat.
 */
class ChatPresenterDependencies(
    val context: Context,
    val ujetContext: UjetContext,
    val apiManager: ApiManager,
    val chooseLanguage: RequestHandler,
    val useCaseHandler: TaskRunner,
    val localRepository: LocalRepository
) {
    /**
     * Starts null and is never set inside this class.
     */
    var currentLanguage: String? = null

    /**
     * An interface for callbacks during chat loading.
     */
    interface Callback2 {
        /**
         * Loading reports a chat here, a failure through onError with a code and text, and
         * completion through onCompleted.
         */
        fun onChatLoaded(chat: Chat)

        fun onError(errCode: Int, error: String?)

        fun onCompleted()
    }
}
