/*
 * Turns incoming chat payloads into ready-to-show ChatMessage lists, choosing the message class
 * from the event or content kind and from who sent it. Most create methods compare senderId with
 * endUserId and then with the "virtual_agent" prefix, giving three branches: end user, virtual
 * agent, or human agent. Fresh ids come from the shared chatLocalIdGenerator counter, while
 * end-user echoes and documents reuse payload.localId. The virtual agent is read from
 * chatManager.chat on each call and human agents come from agentManager. Set endUser and endUserId
 * before building messages; until then greetings say "Customer" and no sender counts as the end
 * user.
 */
package co.lorbemex.android

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import co.lorbemex.android.clean.entity.enduser.EndUser
import co.lorbemex.android.data.chat.message.base.ChatMessage
import java.util.Date
import java.util.Locale

/**
 * Carries the collaborators that the create methods read on every call; none of them is copied or
 * cached, so changes to the current chat or the agent store show up in the next message built.
 */
class ChatMessageFactory(
    val context: Context,
    val serializer: JsonConverter,
    val uploadRepository: UploadRepository,
    val ujetContext: UjetContext,
    val agentManager: AgentStore,
    val chatManager: ChatPresenter,
    val chatLocalIdGenerator: Counter,
) {

    /**
     * Read only by createGreetingMessage to choose the name put into the greeting; null makes the
     * greeting use "Customer".
     */
    var endUser: EndUser? = null
    /**
     * Compared with senderId by the text, video, image and document methods; while it is null no
     * String sender can equal it, so those messages go to the virtual agent or human agent branch.
     */
    var endUserId: String? = null

    /**
     * Builds one greeting text message, after optionally swapping the payload text for an override
     * and filling in the end user's name.
     */
    fun createGreetingMessage(
        sid: String,
        timestamp: Date,
        payload: MessagePayload,
        messageIndex: Long,
    ): List<ChatMessage> {
        val user = endUser
        // Name rule: with no user, or with a null or empty identifier, the name is "Customer";
        // otherwise a non-empty name wins, then a non-empty email, then "Customer". So a user with
        // an identifier, an empty name and a non-empty email is greeted by email.
        val endUserName =
            if (user == null || user.identifier.isNullOrEmpty()) "Customer" else user.name.takeIf { it.isNotEmpty() }
                ?: user.email?.takeIf { it.isNotEmpty() } ?: "Customer"
        var greetingOverrideMessage = payload.content;

        // Looks for a "greeting_override" entry under "external_chat_transfer" in the custom data;
        // when present, its toString value replaces payload.content for the rest of this method.
        ujetContext.ujetCustomData?.data?.get("external_chat_transfer")
            ?.get("greeting_override")?.let {
                greetingOverrideMessage = it.toString()

            }
        var replacedMessage = greetingOverrideMessage
        // Each placeholder in END_USER_PLACEHOLDERS is replaced in array order, every occurrence
        // at once. For example, with no end user set, "Hello {{END_USER}}" becomes "Hello
        // Customer".
        END_USER_PLACEHOLDERS.forEach {
            while (replacedMessage.contains(it)) {
                replacedMessage =
                    replacedMessage.replace(it, endUserName)
            }
        }
        // Always returns exactly one message, drawing a new local id from the shared counter.
        return listOf(
            TextChatMessage(
                id = chatLocalIdGenerator.count.incrementAndGet(),
                channel = sid,
                date = timestamp,
                text = replacedMessage,
                messageIndex = messageIndex,
            )
        )
    }


    /**
     * Create an event message from the payload
     */
    fun createEventMessage(
        sid: String,
        timestamp: Date,
        senderId: String,
        payload: MessagePayload,
        messageIndex: Long,
    ): List<ChatMessage> {
        // Each recognized event yields exactly one message, which is wrapped at the end.
        // Unrecognized events, unhandled sub-cases and unhandled deflections return an empty list
        // straight away, so callers get nothing to show rather than a null.
        val message = when (payload.event) {
            "custom" -> IdentifiedChatMessage(
                id = chatLocalIdGenerator.count.incrementAndGet(),
                channel = sid,
                date = timestamp,
                message = payload.content,
                memberIdentity = payload.memberIdentity(),
                messageIndex = messageIndex,
            )
            "escalationAccepted", "transferAccepted" -> {
                // The joined agent's display name is taken from toAgent when present, otherwise
                // from toVirtualAgent, and is then formatted into the joined notification.
                val identity = (payload.toAgent ?: payload.toVirtualAgent)?.displayName
                val message = String.format(
                    context.getString(R.string.ujet_chat_notification_agent_joined), identity
                )
                IdentifiedChatMessage(
                    id = chatLocalIdGenerator.count.incrementAndGet(),
                    channel = sid,
                    date = timestamp,
                    message = message,
                    memberIdentity = payload.memberIdentity(),
                    messageIndex = messageIndex,
                )
            }
            "escalationStarted" -> when (payload.escalationReason) {
                "by_virtual_agent",
                "by_end_user_ask",
                "by_end_user_message",
                "unknown",
                -> {
                    // The four listed reasons all map to the same escalation notice;
                    // payload_failure gets its own text, and any other reason returns an empty
                    // list.
                    IdentifiedChatMessage(
                        id = chatLocalIdGenerator.count.incrementAndGet(),
                        channel = sid,
                        date = timestamp,
                        message = context.getString(R.string.ujet_chat_notification_va_escalation),
                        memberIdentity = payload.memberIdentity(),
                        messageIndex = messageIndex,
                    )
                }
                "payload_failure" -> {
                    // Signals that the virtual agent failed to handle a payload during escalation.
                    IdentifiedChatMessage(
                        id = chatLocalIdGenerator.count.incrementAndGet(),
                        channel = sid,
                        date = timestamp,
                        message = context.getString(R.string.ujet_chat_va_payload_failure),
                        memberIdentity = payload.memberIdentity(),
                        messageIndex = messageIndex,
                    )
                }
                else -> return emptyList()
            }
            "memberLeft" -> IdentifiedChatMessage(
                id = chatLocalIdGenerator.count.incrementAndGet(),
                channel = sid,
                date = timestamp,
                message = String.format(
                    context.getString(R.string.ujet_chat_notification_agent_left),
                    payload.memberName,
                ),
                memberIdentity = payload.memberIdentity(),
                messageIndex = messageIndex,
            )
            "photoRequested" -> IdentifiedChatMessage(
                id = chatLocalIdGenerator.count.incrementAndGet(),
                channel = sid,
                date = timestamp,
                message = context.getString(R.string.ujet_chat_notification_photo_requested),
                memberIdentity = payload.memberIdentity(),
                messageIndex = messageIndex,
            )
            "videoRequested" -> IdentifiedChatMessage(
                id = chatLocalIdGenerator.count.incrementAndGet(),
                channel = sid,
                date = timestamp,
                message = context.getString(R.string.ujet_chat_notification_video_requested),
                memberIdentity = payload.memberIdentity(),
                messageIndex = messageIndex,
            )
            "verificationRequested" -> IdentifiedChatMessage(
                id = chatLocalIdGenerator.count.incrementAndGet(),
                channel = sid,
                date = timestamp,
                message = context.getString(R.string.ujet_chat_notification_verification),
                memberIdentity = payload.memberIdentity(),
                messageIndex = messageIndex,
            )
            "screenshotRequested" -> IdentifiedChatMessage(
                id = chatLocalIdGenerator.count.incrementAndGet(),
                channel = sid,
                date = timestamp,
                message = context.getString(R.string.ujet_chat_notification_screenshot_requested),
                memberIdentity = payload.memberIdentity(),
                messageIndex = messageIndex,
            )
            "transferStarted" -> TransferStartedMessage(
                id = chatLocalIdGenerator.count.incrementAndGet(),
                channel = sid,
                date = timestamp,
                message = String.format(
                    context.getString(R.string.ujet_chat_notification_transfer_start),
                    payload.agent?.displayName
                ),
                messageIndex = messageIndex,
            )
            "transferFailed" -> ChatMessageEntry(
                id = chatLocalIdGenerator.count.incrementAndGet(),
                date = timestamp,
                channel = sid,
                messageIndex = messageIndex,
            )
            "chatDismissed" -> SidChatMessage(
                id = chatLocalIdGenerator.count.incrementAndGet(),
                channel = sid,
                date = timestamp,
                messageIndex = messageIndex,
                payload = payload.status,
            )
            "chatEnded" -> ChatEndedMessage(
                id = chatLocalIdGenerator.count.incrementAndGet(),
                channel = sid,
                date = timestamp,
                timeout = payload.timeout,
                message = context.getString(R.string.ujet_chat_notification_ended),
                messageIndex = messageIndex,
            )
            "escalationDeflected" -> when (payload.deflection?.type) {
                "over_capacity",
                "after_hours",
                -> {
                    // Only the over_capacity and after_hours deflections are handled, and only
                    // when a virtual agent sent them with a non-null escalationId; every other
                    // combination is logged below and yields an empty list.
                    val chat = chatManager.chat
                    if (senderId.startsWith("virtual_agent") && payload.escalationId != null) {
                        val virtualAgent = chat?.virtualAgent

                        // After-hours deflection with no email option ends the branch early with a
                        // plain virtual agent message and no buttons.
                        if (payload.deflection?.type == "after_hours" && payload.deflection?.options?.email != true) {
                            return listOf(
                                ChatMessageWithAttachment(
                                    id = chatLocalIdGenerator.count.incrementAndGet(),
                                    channel = sid,
                                    date = timestamp,
                                    message = context.getString(R.string.ujet_chat_va_payload_failure_no_deflection),
                                    author = virtualAgent,
                                    messageIndex = messageIndex,
                                )
                            )
                        }

                        // Button order is fixed: the continue-by-email button comes first, and
                        // only when the email option is true; the continue-with-virtual-agent
                        // button is always added last and carries the escalationId. An
                        // over-capacity deflection without email therefore shows one button.
                        val actionButtons = mutableListOf<ActionButton>()
                        if (payload.deflection?.options?.email == true) {
                            actionButtons.add(
                                DeflectionMessage(
                                    message = context.getString(R.string.ujet_chat_va_continue_email),
                                    payload.deflection?.type,
                                    chat?.menuPath,
                                    payload.escalationId
                                )
                            )
                        }
                        actionButtons.add(
                            CodedMessage(
                                message = context.getString(R.string.ujet_chat_va_continue_va),
                                hexCode = payload.escalationId
                            )
                        )

                        val message = if (payload.deflection?.type == "after_hours") {
                            context.getString(R.string.ujet_chat_va_after_hours_deflect)
                        } else {
                            // Integer division truncates: a waitEstimation of 150 gives 2 minutes,
                            // 59 gives 0 and is raised to 1, and a null estimation gives 0 and
                            // also shows 1.
                            val waitTime = payload.deflection?.waitEstimation ?: 0
                            // Wait estimation is in seconds; show at least one minute
                            val minutes = (waitTime / 60).coerceAtLeast(1)
                            context.getString(R.string.ujet_chat_va_overcap_deflect, minutes)
                        }

                        // The chosen deflection text becomes the title over the action buttons,
                        // attributed to the current chat's virtual agent, which is null when there
                        // is no chat.
                        TitledQuickReplyMessage(
                            id = chatLocalIdGenerator.count.incrementAndGet(),
                            channel = sid,
                            date = timestamp,
                            title = message,
                            actions = actionButtons,
                            author = virtualAgent,
                            messageIndex = messageIndex,
                        )
                    } else {
                        // Reached for a handled deflection type when the sender is not a virtual
                        // agent or the escalationId is null; the whole payload is written to the
                        // log.
                        Logger.warning("escalationDeflected not handled: $payload")
                        return emptyList()
                    }
                }
                else -> return emptyList()
            }
            else -> return emptyList()
        }
        // Wraps the single message built by whichever branch of the when matched.
        return listOf(message)
    }

    /**
     * Always returns one message. The end user's own text keeps payload.localId as its id; virtual
     * agent and human agent texts take a new id from the counter.
     */
    fun createTextMessage(
        sid: String,
        timestamp: Date,
        senderId: String,
        payload: MessagePayload,
        messageIndex: Long,
    ): List<ChatMessage> {
        return listOf(
            if (endUserId == senderId) {
                TextMessage(
                    id = payload.localId,
                    channel = sid,
                    date = timestamp,
                    message = payload.content,
                    messageIndex = messageIndex,
                )
            } else if (senderId.startsWith("virtual_agent")) {
                // The author is read from the current chat each time, so it is null when
                // chatManager has no chat.
                val chat = chatManager.chat
                val virtualAgent = chat?.virtualAgent
                ChatMessageWithAttachment(
                    id = chatLocalIdGenerator.count.incrementAndGet(),
                    channel = sid,
                    date = timestamp,
                    message = payload.content,
                    author = virtualAgent,
                    messageIndex = messageIndex,
                )
            } else {
                // The human agent is resolved by senderId through agentManager and stored on the
                // message as returned.
                val agent = agentManager.getAgentById(senderId)
                AgentChatMessage(
                    id = chatLocalIdGenerator.count.incrementAndGet(),
                    channel = sid,
                    date = timestamp,
                    message = payload.content,
                    agent = agent,
                    messageIndex = messageIndex,
                )
            }
        )
    }

    /**
     * Create messages from a video payload
     */
    fun createVideoMessage(
        sid: String,
        timestamp: Date,
        senderId: String,
        payload: MessagePayload,
        messageIndex: Long,
    ): List<ChatMessage>? {
        // For the end user the media must already be in the upload repository under
        // payload.mediaId; if it is not found the method returns null, which differs from the
        // empty list that createEventMessage uses.
        return if (endUserId == senderId) {
            val media = uploadRepository.findByMediaId(payload.mediaId) ?: return null
            listOf(
                VideoAgentMessage(
                    id = payload.localId,
                    channel = sid,
                    date = timestamp,
                    media = media,
                    messageIndex = messageIndex,
                )
            )
        } else if (senderId.startsWith("virtual_agent")) {

            // A virtual agent video without video data returns null. Otherwise the media is built
            // from the URL with id 0, and the file name is guessed from the URL when none is
            // given.
            val video = payload.video ?: return null
            val media = UploadMedia.createWithUrl(
                id = 0,
                UploadMedia.MediaType.Video,
                status = UploadMedia.MediaStatus.Uploaded,
                fileName = video.fileName ?: URLUtil.guessFileName(video.url, null, null),
                url = video.url,
            )
            val chat = chatManager.chat
            val virtualAgent = chat?.virtualAgent
            // Two messages in order: the payload title as text, then the video as a file message.
            // Only the first takes an id from the counter; the file message uses id 0.
            listOf(
                ChatMessageWithAttachment(
                    id = chatLocalIdGenerator.count.incrementAndGet(),
                    channel = sid,
                    date = timestamp,
                    message = payload.title,
                    author = virtualAgent,
                    messageIndex = messageIndex,
                ), FileMessage(
                    id = 0,
                    channel = sid,
                    date = timestamp,
                    media = media,
                    attachment = virtualAgent,
                    messageIndex = messageIndex,

                )
            )
        } else {
            // The human agent branch also returns null when video data is missing, but that check
            // runs before the agent lookup.
            val video = payload.video ?: return null
            val agent = agentManager.getAgentById(senderId)
            val media = UploadMedia.createWithUrl(
                id = 0,
                UploadMedia.MediaType.Video,
                status = UploadMedia.MediaStatus.Uploaded,
                fileName = video.fileName ?: URLUtil.guessFileName(video.url, null, null),
                url = video.url,
            )
            // Same pairing as the virtual agent branch: a titled text from the agent followed by
            // the video with id 0.
            listOf(
                AgentChatMessage(
                    id = chatLocalIdGenerator.count.incrementAndGet(),
                    channel = sid,
                    date = timestamp,
                    message = payload.title,
                    agent = agent,
                    messageIndex = messageIndex,
                ), AgentMessage(
                    id = 0,
                    channel = sid,
                    date = timestamp,
                    media = media,
                    agent = agent,
                    messageIndex = messageIndex,
                )
            )
        }
    }

    /**
     * Create messages from an image payload
     */
    fun createImageMessage(
        sid: String,
        timestamp: Date,
        senderId: String,
        payload: MessagePayload,
        messageIndex: Long,
    ): List<ChatMessage>? {
        return if (endUserId == senderId) {
            // End-user images, like videos, must be found in the upload repository by mediaId,
            // otherwise the method returns null.
            val media = uploadRepository.findByMediaId(payload.mediaId) ?: return null
            listOf(
                CustomerImageMessage(
                    id = payload.localId,
                    channel = sid,
                    date = timestamp,
                    media = media,
                    messageIndex = messageIndex,
                )
            )
        } else if (senderId.startsWith("virtual_agent")) {
            // A virtual agent image without image data returns null before the chat is read.
            val image = payload.image ?: return null
            val chat = chatManager.chat
            val virtualAgent = chat?.virtualAgent
            val media = UploadMedia.createWithUrl(
                id = 0,
                UploadMedia.MediaType.Photo,
                status = UploadMedia.MediaStatus.Uploaded,
                fileName = image.fileName ?: URLUtil.guessFileName(image.url, null, null),
                url = image.url,
            )

            // Both messages in this pair take ids from the counter, so one image uses two
            // consecutive ids, unlike the video branches.
            listOf(
                ChatMessageWithAttachment(
                    id = chatLocalIdGenerator.count.incrementAndGet(),
                    channel = sid,
                    date = timestamp,
                    message = payload.title,
                    author = virtualAgent,
                    messageIndex = messageIndex,
                ), MediaChatMessage(
                    id = chatLocalIdGenerator.count.incrementAndGet(),
                    channel = sid,
                    date = timestamp,
                    mediaFile = media,
                    agent = virtualAgent,
                    messageIndex = messageIndex,
                )
            )
        } else {
            // The agent is looked up before the image null check, so a missing image still causes
            // one lookup before null is returned.
            val agent = agentManager.getAgentById(senderId)
            val image = payload.image ?: return null
            val media = UploadMedia.createWithUrl(
                id = 0,
                UploadMedia.MediaType.Photo,
                UploadMedia.MediaStatus.Uploaded,
                fileName = image.fileName ?: URLUtil.guessFileName(image.url, null, null),
                url = image.url,
            )
            // Title text first, then the image attributed to the agent; both ids come from the
            // counter.
            listOf(
                AgentChatMessage(
                    id = chatLocalIdGenerator.count.incrementAndGet(),
                    channel = sid,
                    date = timestamp,
                    message = payload.title,
                    agent = agent,
                    messageIndex = messageIndex,
                ), ChatMessageWithAuthor(
                    id = chatLocalIdGenerator.count.incrementAndGet(),
                    channel = sid,
                    date = timestamp,
                    media = media,
                    author = agent,
                    messageIndex = messageIndex,
                )

            )
        }
    }

    /**
     * Create messages from a document payload
     */
    @SuppressLint("Range")
    fun createDocumentMessage(
        sid: String,
        timestamp: Date,
        senderId: String,
        payload: MessagePayload,
        messageIndex: Long,
    ): List<ChatMessage>? {
        // A missing document returns null for every sender, before any sender branch is checked.
        val document = payload.document ?: return null

        val media = UploadMedia.createWithUrl(
            id = payload.localId,
            type = if (document.type == null) {
                // With no declared type, the kind comes from the URL's file extension, lowercased
                // in the default locale. For example, a URL ending in "report.PDF" gives "PDF",
                // which becomes "pdf" and maps to PDF; unknown or empty extensions map to Generic.
                when (MimeTypeMap.getFileExtensionFromUrl(document.url)
                    .lowercase(Locale.getDefault())) {
                    "mp3" -> UploadMedia.MediaType.Audio
                    "doc", "docx" -> UploadMedia.MediaType.Doc
                    "ppt", "pptx" -> UploadMedia.MediaType.PPT
                    "xls", "xlsx" -> UploadMedia.MediaType.Excel
                    "pdf" -> UploadMedia.MediaType.PDF
                    else -> UploadMedia.MediaType.Generic
                }
            } else {
                // A declared type must exactly match an enum constant name, case included; any
                // other value falls back to Generic instead of throwing.
                try {
                    UploadMedia.MediaType.valueOf(document.type ?: "")
                } catch (e: IllegalArgumentException) {
                    UploadMedia.MediaType.Generic
                }
            },
            status = UploadMedia.MediaStatus.Uploaded,
            fileName = document.fileName ?: URLUtil.guessFileName(document.url, null, null),
            url = document.url,
        )

        // Every branch shares the same media object. All document messages use payload.localId as
        // their id, and this method never draws from the counter.
        return if (endUserId == senderId) {
            listOf(
                CustomerDocumentMessage(
                    id = payload.localId,
                    channel = sid,
                    date = timestamp,
                    media = media,
                    messageIndex = messageIndex,
                )
            )
        } else if (senderId.startsWith("virtual_agent")) {
            val chat = chatManager.chat
            val virtualAgent = chat?.virtualAgent

            // Both virtual agent messages carry the same id, payload.localId, as do the two
            // messages in the human agent branch.
            listOf(
                ChatMessageWithAttachment(
                    id = payload.localId,
                    channel = sid,
                    date = timestamp,
                    message = payload.title,
                    author = virtualAgent,
                    messageIndex = messageIndex,
                ), CallEventItem(
                    id = payload.localId,
                    channel = sid,
                    date = timestamp,
                    media = media,
                    state = virtualAgent,
                    messageIndex = messageIndex,
                )
            )
        } else {
            // The human agent branch pairs the title text with the document, both tied to the
            // agent found by senderId.
            val agent = agentManager.getAgentById(senderId)
            return listOf(
                AgentChatMessage(
                    id = payload.localId,
                    channel = sid,
                    date = timestamp,
                    message = payload.title,
                    agent = agent,
                    messageIndex = messageIndex,
                ), AgentDocumentMessage(
                    id = payload.localId,
                    channel = sid,
                    date = timestamp,
                    media = media,
                    participant = agent,
                    messageIndex = messageIndex,
                )
            )
        }
    }

    /**
     * Create a quick reply message from the payload buttons
     */
    fun createChoicesMessage(
        sid: String,
        timestamp: Date,
        payload: MessagePayload,
        messageIndex: Long,
    ): List<ChatMessage>? {
        // Null buttons return null. Each button the parser returns null for is dropped, so the
        // list can be empty while one message is still returned.
        val buttons = payload.buttons ?: return null
        val actions = ArrayList<ActionButton>()
        buttons.forEach {
            ActionButton.PARSER.parse(it)?.let { actions.add(it) }
        }
        val chat = chatManager.chat
        return listOf(
            QuickReplyMessage(
                id = chatLocalIdGenerator.count.incrementAndGet(),
                channel = sid,
                date = timestamp,
                message = payload.title,
                actions = actions,
                author = chat?.virtualAgent,
                messageIndex = messageIndex,
            )
        )
    }

    /**
     * Create a quick reply message from the payload buttons
     */
    fun createOptionsMessage(
        sid: String,
        timestamp: Date,
        payload: MessagePayload,
        messageIndex: Long,
    ): List<ChatMessage>? {
        // This parses buttons the same way as createChoicesMessage, but it builds the titled
        // TitledQuickReplyMessage variant.
        val buttons = payload.buttons ?: return null
        // Button parsing is the same as in createChoicesMessage: unparseable entries are skipped
        // and nothing is deduplicated.
        val actions = ArrayList<ActionButton>()
        buttons.forEach {
            ActionButton.PARSER.parse(it)?.let { actions.add(it) }
        }
        // The author is the current chat's virtual agent, or null when there is no chat.
        val chat = chatManager.chat
        return listOf(
            TitledQuickReplyMessage(
                id = chatLocalIdGenerator.count.incrementAndGet(),
                channel = sid,
                date = timestamp,
                title = payload.title,
                actions = actions,
                author = chat?.virtualAgent,
                messageIndex = messageIndex,
            )
        )
    }

    /**
     * The placeholders are shared across instances and are applied in array order by
     * createGreetingMessage.
     */
    companion object {
        // Placeholders in a greeting that are replaced with the end user's name
        val END_USER_PLACEHOLDERS = arrayOf("@{END_USER}", "{{END_USER}}")
    }
}
