package com.raltatia.help

import com.raltatia.api_old.getaround3.model.data.SmallUser

/**
 * One-shot actions HelpViewModel hands to HelpEventHandler.
 */
sealed class HelpEffect {
    data class OpenUrl(val url: String) : HelpEffect()
    data class Dial(val data: String) : HelpEffect()
    data class OpenEmail(val address: String) : HelpEffect()
    data class StartChatBot(val userId: String) : HelpEffect()
    data class RateApp(val data: SmallUser) : HelpEffect()
    object OpenSourceLicense : HelpEffect()
}
