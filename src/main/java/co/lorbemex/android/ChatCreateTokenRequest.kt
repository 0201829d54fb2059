package co.lorbemex.android

import com.google.gson.annotations.SerializedName

/**
 * Body of POST chats/{chatId}/tokens: asks for the end user's token to the chat's conversation.
 */
class ChatCreateTokenRequest(
    @SerializedName("workspace_id")
    val workspaceId: Int
)
