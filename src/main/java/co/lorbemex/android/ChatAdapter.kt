/*
 * Renders a chat transcript in a list: the adapter reads messages by position from messageSource,
 * picks a layout and view type for each message class, and binds colors from ujetStyle, markdown
 * or linked text, avatars, timestamps, file cards and quick-reply buttons. start() has to run
 * after the source changes, because updateMessageFlags precomputes START and END flags per
 * position, and getView reads them to decide whether a row shows its avatar and agent name (START)
 * and its timestamp (END). Resend and quick-reply taps go out through ChatActionListener, a tap on
 * a file card fires a view Intent, and the chat-ended button gets a ChatEndedClickListener. Row
 * views are recycled, so the bind methods set the visibility of the parts they manage on every
 * call.
 */
package co.lorbemex.android

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.text.HtmlCompat
import co.lorbemex.android.UjetUtils.applyBlendedColorFilter
import co.lorbemex.android.UjetUtils.linkifyText
import co.lorbemex.android.UjetUtils.styleMaterialButton
import co.lorbemex.android.DesignUtil.getColor
import co.lorbemex.android.data.chat.message.base.ChatMessage
import co.lorbemex.android.libs.FancyButtons.FancyButton
import com.google.android.material.button.MaterialButton
import cx.ujet.android.markdown.widgets.MarkdownTextView
import java.util.EnumSet
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import markdown.MarkdownFormatter

/**
 * List adapter for chat rows that also implements Startable; start() is the entry point that
 * rebuilds the grouping flags and then refreshes the list.
 */
class ChatAdapter(
    val context: Context,
    val ujetStyle: SettingsManager
) : BaseAdapter(), Startable {

    /**
     * Callbacks the host supplies for user actions in the chat rows; the adapter calls them only
     * when listener is non-null at the moment of the tap.
     */
    interface ChatActionListener {
        fun onRefresh()
        fun onMessageResend(message: BaseChatMessage)

        /**
         * Receives the tapped quick-reply action together with its message, already cast to
         * AbstractCallSession by InlineButtonClickListener.
         */
        fun onInlineButtonClick(session: AbstractCallSession, action: ActionButton)
    }

    /**
     * Source of the messages, indexed from zero; while it is null the adapter reports zero rows
     * and getItem returns null.
     */
    var messageSource: ChatMessageProvider? = null

    /**
     * Read when a tap happens, not when the row is bound, so replacing it also affects rows
     * already on screen.
     */
    var listener: ChatActionListener? = null

    /**
     * Three-state switch for resending: false turns a message still in Sending into Failed and
     * shows the controls; true lets the resend tap go through; null does neither, so a Sending
     * message stays hidden and a tap on a Failed one does nothing.
     */
    var canResend: Boolean? = null

    /**
     * Five button ids in the quick-reply layout; the size of this list caps how many quick replies
     * showQuickReplies can show, and getVirtualAgentView hides all of them before each bind.
     */
    val inlineButtonIds: List<Int> = listOf(
        R.id.inline_button_1,
        R.id.inline_button_2,
        R.id.inline_button_3,
        R.id.inline_button_4,
        R.id.inline_button_5
    )

    /**
     * Flags keyed by adapter position and rebuilt only by updateMessageFlags; getView treats a
     * missing entry as both START and END, so such a row shows its header and its timestamp.
     */
    val flagsByPosition = mutableMapOf<Int, EnumSet<MessageFlag>>()

    /**
     * Per-button click handler that binds one quick-reply action to its message; the tap is
     * forwarded to the adapter's current listener.
     */
    class InlineButtonClickListener(
        private val action: ActionButton,
        private val adapter: ChatAdapter,
        payloadSection: View,
        item: View,
        private val message: ChatMessageWithAttachment
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            // The cast needs the message to also be an AbstractCallSession, otherwise the tap
            // throws ClassCastException; without a listener the tap is ignored.
            adapter.listener?.onInlineButtonClick(message as AbstractCallSession, action)
        }
    }

    /**
     * Shows the resend button and label for a failed message, or for a sending one when canResend
     * is false, and hides them in every other case so a recycled row doesn't keep them.
     */
    fun showResendControls(message: BaseChatMessage, resendButton: ImageButton, resendLabel: TextView) {
        if (message.status == SendStatus.Failed || (message.status == SendStatus.Sending && canResend == false)) {
            // Changes the message object itself, so later binds take the Failed branch even if
            // canResend changes.
            message.status = SendStatus.Failed
            resendButton.visibility = View.VISIBLE
            resendLabel.visibility = View.VISIBLE
            resendButton.setImageResource(R.drawable.ujet_ic_resend)
            // The handler is set again on each bind, so it always refers to the message currently
            // shown in this row.
            resendButton.setOnClickListener {
                listener?.let { listener ->
                    if (canResend == true) {
                        resendButton.visibility = View.GONE
                        resendLabel.visibility = View.GONE
                        message.status = SendStatus.Resent
                        listener.onMessageResend(message)
                    }
                }
            }
        } else {
            resendButton.visibility = View.GONE
            resendLabel.visibility = View.GONE
        }
    }

    /**
     * Binds the avatar and agent-name header from getHeaderConf; when hasHeader is false both
     * avatar views are GONE and bindAgentName hides the name too.
     */
    fun bindAvatar(view: View, message: ChatMessage, hasHeader: Boolean) {
        // Computed even when no header is shown, so every message class passed in here must be one
        // that getHeaderConf handles, otherwise it throws.
        val cfg = getHeaderConf(message)

        val agentAvatarBackground: View = view.findViewById(R.id.agent_avatar_background)
        val agentAvatar: ImageView = view.findViewById(R.id.agent_avatar)
        if (hasHeader) {
            agentAvatarBackground.visibility = View.VISIBLE

            agentAvatar.visibility = View.VISIBLE
            // Tints the avatar ring with the border color in light mode and makes it transparent
            // in dark mode.
            agentAvatarBackground.background.setColorFilter(

                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    if (ujetStyle.isDarkMode)
                        Color.TRANSPARENT
                    else
                        cfg.avatarBorderColor,
                    BlendModeCompat.SRC_IN
                )
            )
            UjetUtils.applyBackgroundTint(
                ujetStyle,
                agentAvatar
            )

            // Loads the remote avatar, or falls back to the default drawable tinted with the
            // border color when the URL is null or empty.
            loadAvatar(
                agentAvatar,
                cfg.avatarUrl,
                cfg.defaultAvatarDrawable,
                cfg.avatarBorderColor
            )

        } else {
            agentAvatarBackground.visibility = View.GONE
            agentAvatar.visibility = View.GONE
        }

        bindAgentName(
            view,
            cfg.agentName,
            hasHeader
        )
    }

    /**
     * Shows up to five quick-reply buttons, one per participant in order; with seven participants,
     * for example, only the first five get buttons and the rest are dropped.
     */
    private fun showQuickReplies(quickRepliesMessage: TitledQuickReplyMessage, messageSection: View) {

        // The list is made visible inside the loop, so it stays GONE, as getVirtualAgentView left
        // it, when there are no participants.
        val quickReplyList = messageSection.findViewById<View>(R.id.quick_reply_list)
        quickRepliesMessage.participants.take(inlineButtonIds.size).forEachIndexed { index, action ->
            quickReplyList.visibility = View.VISIBLE

            val buttonView = messageSection.findViewById<MaterialButton>(
                inlineButtonIds[index]
            )
            buttonView.visibility = View.VISIBLE
            buttonView.maxLines = 2
            styleMaterialButton(ujetStyle, buttonView)
            buttonView.text = action.title
            // Each button gets a listener that carries its own action, so a tap reports exactly
            // the choice that was shown.
            buttonView.setOnClickListener(
                InlineButtonClickListener(
                    action, this,
                    quickReplyList, messageSection, quickRepliesMessage
                )
            )
        }
    }

    /**
     * Row count is the source's count, or 0 while no source is set.
     */
    override fun getCount(): Int {
        val src = this.messageSource
        return (src?.count ?: 0)
    }

    /**
     * Uses the message's localId as the stable id, with 0 when there is no message at that
     * position.
     */
    override fun getItemId(p: Int): Long {
        val msg = getItem(p)
        return (msg?.localId ?: 0).toLong()
    }

    /**
     * Looks up the exact runtime class, not its supertypes, so a subclass missing from
     * messageTypeIndex and a null item both get the extra type messageTypeIndex.size, which is 16
     * for the 16 keys now listed.
     */
    override fun getItemViewType(p: Int): Int {
        val msg = getItem(p)
        return msg?.let { messageTypeIndex[it::class] } ?: messageTypeIndex.size
    }

    /**
     * Returns null when the position is past the end or no source is set, instead of asking the
     * source.
     */
    override fun getItem(p: Int): ChatMessage? {
        val src = this.messageSource
        return (if (p < (src?.count ?: 0) && src != null) src.getMessage(p) else null)
    }

    /**
     * Picks a layout and binder from the message's runtime class, reusing the row view it is given
     * when there is one; the view type from getItemViewType is meant to keep a recycled row on the
     * matching layout.
     */
    override fun getView(p: Int, v: View?, g: ViewGroup): View {

        val msg = getItem(p)
        // Missing flags count as true, so rows are drawn with a header and a timestamp until
        // start() has built the flags.
        val startFlag = flagsByPosition[p]?.contains(MessageFlag.START) ?: true
        val endFlag = flagsByPosition[p]?.contains(MessageFlag.END) ?: true

        // The branches are checked in order and the first match wins, so putting a supertype above
        // one of its subtypes would send the subtype to the wrong layout.
        return when (msg) {
            is TextMessage -> {
                // End-user text row in the local message colors; the link color follows dark mode,
                // and the timestamp and resend controls are bound after the text.
                val m = (
                    v
                        ?: LayoutInflater.from(context).inflate(
                            R.layout.ujet_view_chat_message_end_user,
                            g, false
                        ))
                val messageContainer: LinearLayout = m.findViewById(R.id.chat_contents_container)
                messageContainer.background.applyBlendedColorFilter(
                    ujetStyle.localMessageBackgroundColor(),
                    BlendModeCompat.SRC_IN
                )
                val message: MarkdownTextView = m.findViewById(R.id.message)
                UjetUtils.applyLocalMessageTextColor(
                    ujetStyle, message
                )
                message.setLinkTextColor(
                    if (ujetStyle.isDarkMode())
                        getColor(
                            ujetStyle.context,
                            R.color.ujet_chat_local_message_text_color_dark
                        )
                    else
                        getColor(ujetStyle.context, R.color.ujet_chat_local_message_text_color)
                )
                setMessageText(message, msg.message)

                // The timestamp is shown only on the last row of a group (END).
                bindTimestamp(m, msg, endFlag)

                showResendControls(
                    msg, m.findViewById<View>(R.id.btn_send_failed) as ImageButton,
                    m.findViewById<View>(R.id.resend_message) as TextView
                )

                m
            }
            is CustomerDocumentMessage -> {
                // End-user document row: local colors on the card, resend controls, then the
                // shared file card binding with no agent name.
                val m = (
                    v
                        ?: LayoutInflater.from(context)
                            .inflate(R.layout.ujet_view_chat_message_end_user_document, g, false))

                val documentContainer: View = m.findViewById(R.id.document_container)
                documentContainer.background.applyBlendedColorFilter(
                    ujetStyle.localMessageBackgroundColor(),
                    BlendModeCompat.SRC_IN
                )
                val fileName: TextView = m.findViewById(R.id.file_name)
                UjetUtils.applyLocalMessageTextColor(
                    ujetStyle, fileName
                )

                showResendControls(
                    msg, m.findViewById<View>(R.id.btn_send_failed) as ImageButton,
                    m.findViewById<View>(R.id.resend_message) as TextView
                )

                bindFileMessage(m, msg, null, startFlag, endFlag)

                m
            }
            is CustomerImageMessage -> {
                // End-user photo row: loads the thumbnail with the standard chat corner radius,
                // then binds the timestamp and resend controls.
                val m = (
                    v
                        ?: LayoutInflater.from(context).inflate(R.layout.ujet_view_chat_message_photo, g, false))

                val messageContainer: LinearLayout = m.findViewById(R.id.chat_contents_container)
                messageContainer.background.applyBlendedColorFilter(
                    ujetStyle.localMessageBackgroundColor(),
                    BlendModeCompat.SRC_IN
                )

                val image: ImageView = m.findViewById(R.id.photo_image_view)
                val messageViewRadius: Int = context.resources
                    .getDimensionPixelSize(R.dimen.ujet_chat_corner_radius)
                UjetUtils.loadImage(
                    image,
                    msg.mediaFile.thumbnailFilename,
                    messageViewRadius
                )

                bindTimestamp(m, msg, endFlag)
                showResendControls(
                    msg, m.findViewById<View>(R.id.btn_send_failed) as ImageButton,
                    m.findViewById<View>(R.id.resend_message) as TextView
                )

                m
            }
            is VideoAgentMessage -> {
                // Video row: local colors, timestamp and resend controls, then the thumbnail
                // loaded with no corner rounding (radius 0).
                val m = (
                    v
                        ?: LayoutInflater.from(context).inflate(R.layout.ujet_view_chat_message_video, g, false))

                val messageContainer: LinearLayout = m.findViewById(R.id.chat_contents_container)
                messageContainer.background.applyBlendedColorFilter(
                    ujetStyle.localMessageBackgroundColor(),
                    BlendModeCompat.SRC_IN
                )

                bindTimestamp(m, msg, endFlag)
                showResendControls(
                    msg, m.findViewById<View>(R.id.btn_send_failed) as ImageButton,
                    m.findViewById<View>(R.id.resend_message) as TextView
                )

                UjetUtils.loadImage(
                    m.findViewById<View>(R.id.video_image_view) as ImageView,
                    msg.mediaFile.thumbnailFilename,
                    0
                )

                m
            }
            is AgentChatMessage -> {
                // Human-agent text row: header on START, remote colors and link color, then the
                // text.
                val m = (
                    v
                        ?: LayoutInflater.from(context).inflate(R.layout.ujet_view_chat_message_human_agent, g, false))

                bindAvatar(m, msg, startFlag)
                val messageView: MarkdownTextView = m.findViewById(R.id.message)
                messageView.background.applyBlendedColorFilter(
                    ujetStyle.remoteMessageBackgroundColor(),
                    BlendModeCompat.SRC_IN
                )
                UjetUtils.applyRemoteMessageTextColor(
                    ujetStyle,
                    messageView
                )
                UjetUtils.applyRemoteLinkColor(
                    ujetStyle,
                    messageView
                )
                // A null message is shown as the literal text "null".
                setMessageText(messageView, msg.message ?: "null")

                bindTimestamp(m, msg, endFlag)

                m
            }

            is AgentDocumentMessage -> {
                // Human-agent document row; the card's agent-name slot shows the message subtitle.
                val m = (
                    v
                        ?: LayoutInflater.from(context)
                            .inflate(R.layout.ujet_view_chat_message_human_agent_document, g, false))
                bindAvatar(m, msg, startFlag)

                val messageContainer: View = m.findViewById(R.id.document_container)
                messageContainer.background.applyBlendedColorFilter(
                    ujetStyle.remoteMessageBackgroundColor(),
                    BlendModeCompat.SRC_IN
                )
                val fileName: TextView = m.findViewById(R.id.file_name)
                UjetUtils.applyRemoteMessageTextColor(
                    ujetStyle,
                    fileName
                )

                bindFileMessage(m, msg, msg.subtitle, startFlag, endFlag)
                m
            }
            is ChatMessageWithAuthor -> {
                // Remote photo row; the image comes from author.url and is tinted with the remote
                // message background color.
                val m = (
                    v
                        ?: LayoutInflater.from(context)
                            .inflate(
                                R.layout.ujet_view_chat_message_human_agent_photo,
                                g, false
                            ))
                bindAvatar(m, msg, startFlag)

                val messageContainer: View = m.findViewById(R.id.message_container)
                messageContainer.background.applyBlendedColorFilter(
                    ujetStyle.remoteMessageBackgroundColor(),
                    BlendModeCompat.SRC_IN
                )

                val image: ImageView = m.findViewById(R.id.photo_image_view)
                image.background.applyBlendedColorFilter(
                    ujetStyle.remoteMessageBackgroundColor(),
                    BlendModeCompat.SRC_IN
                )

                val messageViewRadius: Int = context.resources
                    .getDimensionPixelSize(R.dimen.ujet_chat_corner_radius)
                UjetUtils.loadImage(
                    image,
                    msg.author.url,
                    messageViewRadius
                )

                bindTimestamp(m, msg, endFlag)

                m
            }
            is AgentMessage -> {
                // Agent message drawn as a document card with the human-agent document layout,
                // naming the agent from agentName.
                val m = (
                    v
                        ?: LayoutInflater.from(context)
                            .inflate(R.layout.ujet_view_chat_message_human_agent_document, g, false))

                bindAvatar(m, msg, startFlag)
                val messageContainer: View = m.findViewById(R.id.document_container)

                messageContainer.background.applyBlendedColorFilter(
                    ujetStyle.remoteMessageBackgroundColor(),
                    BlendModeCompat.SRC_IN
                )

                val fileName: TextView = m.findViewById(R.id.file_name)
                UjetUtils.applyRemoteMessageTextColor(
                    ujetStyle,
                    fileName
                )

                bindFileMessage(m, msg, msg.agentName, startFlag, endFlag)

                m
            }
            is ChatMessageWithAttachment -> {
                // Virtual-agent messages, quick replies included, go through the shared renderer
                // that also manages the quick-reply buttons.
                getVirtualAgentView(msg, v, g, startFlag, endFlag)
            }
            is CallEventItem -> {
                // Virtual-agent document card: the outer and inner containers get the two
                // virtual-agent colors, and the summary is shown as the name.
                val m = (
                    v
                        ?: LayoutInflater.from(context)
                            .inflate(R.layout.ujet_view_chat_message_virtual_agent_document, g, false))

                bindAvatar(m, msg, startFlag)

                val messageContainer: View = m.findViewById(R.id.document_container)
                messageContainer.background.applyBlendedColorFilter(
                    ujetStyle.virtualAgentBackgroundColor(),
                    BlendModeCompat.SRC_IN
                )
                val contentContainer: View = m.findViewById(R.id.document_contents_container)
                contentContainer.background.applyBlendedColorFilter(
                    ujetStyle.virtualAgentContentBackgroundColor(),
                    BlendModeCompat.SRC_IN
                )
                val fileName: TextView = m.findViewById(R.id.file_name)
                UjetUtils.applyRemoteMessageTextColor(
                    ujetStyle, fileName
                )

                bindFileMessage(m, msg, msg.summary, startFlag, endFlag)

                m
            }
            is MediaChatMessage -> {
                // Virtual-agent photo row; a null mediaFile means a null URL is passed to
                // loadImage.
                val m = (
                    v
                        ?: LayoutInflater.from(context)
                            .inflate(R.layout.ujet_view_chat_message_virtual_agent_photo, g, false))
                bindAvatar(m, msg, startFlag)

                val messageContainer: View = m.findViewById(R.id.message_container)
                messageContainer.background.applyBlendedColorFilter(
                    ujetStyle.virtualAgentBackgroundColor(),
                    BlendModeCompat.SRC_IN
                )

                val image: ImageView = m.findViewById(R.id.photo_image_view)
                image.background.applyBlendedColorFilter(
                    ujetStyle.virtualAgentContentBackgroundColor(),
                    BlendModeCompat.SRC_IN
                )
                val messageViewRadius: Int = context.resources
                    .getDimensionPixelSize(R.dimen.ujet_chat_corner_radius)
                UjetUtils.loadImage(
                    image,
                    msg.mediaFile?.url,
                    messageViewRadius
                )

                bindTimestamp(m, msg, endFlag)

                m
            }
            is FileMessage -> {
                // Virtual-agent file card, labelled with the message label.
                val m = (
                    v
                        ?: LayoutInflater.from(context)
                            .inflate(R.layout.ujet_view_chat_message_virtual_agent_document, g, false))
                bindAvatar(m, msg, startFlag)
                val messageContainer: View = m.findViewById(R.id.document_container)
                messageContainer.background.applyBlendedColorFilter(
                    ujetStyle.virtualAgentBackgroundColor(),
                    BlendModeCompat.SRC_IN
                )
                val contentContainer: View = m.findViewById(R.id.document_contents_container)
                contentContainer.background.applyBlendedColorFilter(
                    ujetStyle.virtualAgentContentBackgroundColor(),
                    BlendModeCompat.SRC_IN
                )
                val fileName: TextView = m.findViewById(R.id.file_name)
                UjetUtils.applyRemoteMessageTextColor(
                    ujetStyle, fileName
                )

                bindFileMessage(m, msg, msg.label, startFlag, endFlag)

                m
            }

            is TextChatMessage -> {
                // Greeting row: the timestamp is always shown here, not driven by the END flag,
                // because this branch sets it directly instead of calling bindTimestamp.
                val m: View = v
                    ?: LayoutInflater.from(context).inflate(R.layout.ujet_view_chat_message_greeting, g, false)
                val messageView: MarkdownTextView = m.findViewById(R.id.message)
                messageView.background.applyBlendedColorFilter(
                    ujetStyle.getGreetingBackgroundColor(),
                    BlendModeCompat.SRC_IN
                )
                UjetUtils.applyRemoteMessageTextColor(ujetStyle, messageView)
                UjetUtils.applyRemoteLinkColor(ujetStyle, messageView)
                setMessageText(messageView, msg.text)
                val timestamp: TextView = m.findViewById(R.id.timestamp)
                timestamp.text = DateUtils.format(msg.timestamp)
                UjetUtils.applyTertiaryTextColor(
                    ujetStyle, timestamp
                )

                m
            }

            is IdentifiedChatMessage -> getNotificationView(msg.message, v, g)
            is ChatEndedMessage -> {
                // Chat-ended row: shows the closing text and a primary-styled button whose tap
                // goes to ChatEndedClickListener.
                val m = (
                    v
                        ?: LayoutInflater.from(context)
                            .inflate(R.layout.ujet_view_chat_ended, g, false))
                val chatText: TextView = m.findViewById(R.id.message_text_view)
                chatText.setTextColor(ujetStyle.textColor())
                chatText.text = msg.message
                val endChatButton: FancyButton = m.findViewById(R.id.chat_ended_button)
                UjetUtils.stylePrimaryButton(ujetStyle, endChatButton)
                endChatButton.setOnClickListener(
                    ChatEndedClickListener(
                        this
                    )
                )
                m
            }
            is TransferStartedMessage -> getNotificationView(msg.text, v, g)
            else -> getNotificationView("", v, g)
        }
    }

    /**
     * One view type per distinct value in messageTypeIndex would be enough, but this uses the key
     * count plus one: 16 keys give 17 types, so the fallback type 16 stays in range.
     */
    override fun getViewTypeCount(): Int {
        return messageTypeIndex.size + 1
    }

    /**
     * The order matters: the flags must be rebuilt before notifyDataSetChanged, or getView would
     * group the new rows with the old flags.
     */
    override fun start() {
        updateMessageFlags()
        notifyDataSetChanged()
    }

    /**
     * Splits the messages into groups and stores, per position, START on a group's first message
     * and END on its last. A group's time window is measured from the message that opened it, not
     * from the one just before; with one agent at 0, 2 and 4 minutes, the 4-minute message is 4
     * minutes after the group's start, so the first group is 0–2 and 4 starts a new one.
     */
    fun updateMessageFlags() {
        flagsByPosition.clear()
        // Starting at 0 with a null agent makes the first real message always start a group,
        // because its epoch time is far more than three minutes past 0.
        var lastMessageTimestampMs = 0L
        var lastAgent: Agent? = null

        // Message headers exist whenever:
        // 1. It's the first message
        // 2. 3 minutes pass since previous message was received
        // 3. Previous message was received from a different agent
        (0 until count).forEach { i ->
            val messageFlags = EnumSet.noneOf(MessageFlag::class.java)
            // A null message gets no entry, so its position falls back to both flags in getView.
            val message = messageSource?.getMessage(i)
            if (message != null) {
                // A strict comparison, so a gap of exactly 180000 ms stays in the group; a change
                // of agent by equality also starts a new group.
                val startNewHeader =
                    message.timestamp.time - lastMessageTimestampMs > TimeUnit.MINUTES.toMillis(3) ||
                        message.agent != lastAgent
                if (startNewHeader) {
                    messageFlags.add(MessageFlag.START)
                    // The agent and start time are updated only when a group starts, so later
                    // members are compared against the group's first message.
                    lastAgent = message.agent
                    lastMessageTimestampMs = message.timestamp.time
                }

                // The last message always closes its group.
                if (i == count - 1) {
                    messageFlags.add(MessageFlag.END)
                } else {
                    // When the next message is null, this returns before the flags are stored, so
                    // this position also falls back to the defaults.
                    val nextMessage = messageSource?.getMessage(i + 1) ?: return@forEach
                    // Applies the same test to the next message as the START check above, so END
                    // here matches START on the next row.
                    if (nextMessage.timestamp.time - lastMessageTimestampMs > TimeUnit.MINUTES.toMillis(
                            3
                        ) ||
                        nextMessage.agent != lastAgent
                    ) {
                        messageFlags.add(MessageFlag.END)
                    }
                }

                flagsByPosition[i] = messageFlags
            }
        }
    }

    /**
     * Shows the formatted time only on the message that closes a group, and otherwise removes the
     * view from the layout.
     */
    fun bindTimestamp(view: View, message: ChatMessage, withEndFlag: Boolean) {
        // Bind timestamp logic
        val tv: TextView = view.findViewById(R.id.timestamp)
        if (withEndFlag) {
            tv.visibility = View.VISIBLE
            tv.text = DateUtils.format(message.timestamp)
            UjetUtils.applyTertiaryTextColor(
                ujetStyle, tv
            )
        } else {
            tv.visibility = View.GONE
        }
    }

    /**
     * Shared renderer for ChatMessageWithAttachment and its subclasses, including
     * TitledQuickReplyMessage. withTopMessage controls the avatar and agent name, and withEndFlag
     * controls the timestamp.
     */
    fun getVirtualAgentView(
        virtualMessage: ChatMessageWithAttachment,
        v: View?,
        g: ViewGroup,
        withTopMessage: Boolean,
        withEndFlag: Boolean
    ): View {
        // Reuses the recycled row if there is one; the inflated layout must contain the message,
        // quick_reply_list and all five inline button ids.
        val view = v
            ?: LayoutInflater.from(context).inflate(R.layout.ujet_view_chat_message_virtual_agent, g, false)

        bindAvatar(view, virtualMessage, withTopMessage)
        val messageContainer: View = view.findViewById(R.id.message_container)
        messageContainer.background.applyBlendedColorFilter(
            ujetStyle.virtualAgentBackgroundColor(),
            BlendModeCompat.SRC_IN
        )

        val messageBody: MarkdownTextView = view.findViewById(R.id.message)

        messageBody.background.applyBlendedColorFilter(
            ujetStyle.virtualAgentContentBackgroundColor(),
            BlendModeCompat.SRC_IN
        )
        UjetUtils.applyRemoteMessageTextColor(
            ujetStyle, messageBody
        )
        UjetUtils.applyRemoteLinkColor(
            ujetStyle, messageBody
        )
        // A null text is shown as the literal text "null".
        setMessageText(messageBody, virtualMessage.text ?: "null")

        bindTimestamp(view, virtualMessage, withEndFlag)
        // Hides the list and every button first, so a recycled row never keeps buttons from the
        // last message it showed; showQuickReplies then turns on only the ones needed.
        view.findViewById<View>(R.id.quick_reply_list).visibility = View.GONE
        inlineButtonIds.forEach { inlineButtonId ->
            view.findViewById<View>(inlineButtonId).visibility = View.GONE
        }

        // Buttons are shown only for quick-reply messages still marked active, so once a reply is
        // no longer active its buttons stay hidden.
        if (virtualMessage is TitledQuickReplyMessage && virtualMessage.isActive) {
            showQuickReplies(virtualMessage, view)
        }
        return view
    }

    /**
     * Shared binder for document-style cards: a tap opens the file URL, and it sets the file name,
     * timestamp, a type icon and the name line from agentId.
     */
    fun bindFileMessage(
        view: View,
        virtualMessage: MediaMessage,
        agentId: String?,
        withTopMessage: Boolean,
        withEndFlag: Boolean
    ) {
        val messageContainer: View = view.findViewById(R.id.document_container)
        // Any exception from parsing the URL or starting the activity, such as when no app can
        // handle it, is logged and swallowed, so a tap never crashes the list.
        messageContainer.setOnClickListener {
            val uploadMedia = virtualMessage.mediaFile
            try {
                val browserIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(uploadMedia.url)
                )
                context.startActivity(browserIntent)
            } catch (e: Exception) {
                Logger.error(e, e.message)
            }
        }

        val fileName: TextView = view.findViewById(R.id.file_name)
        fileName.text = virtualMessage.mediaFile.filename

        bindTimestamp(view, virtualMessage, withEndFlag)

        val file_icon: ImageView = view.findViewById(R.id.file_icon)
        val icon_id: Int
        // Maps six known media types to their own icons; every other type gets the generic file
        // icon.
        icon_id = when (virtualMessage.mediaFile.type) {
            UploadMedia.MediaType.Audio -> R.drawable.ujet_file_audio
            UploadMedia.MediaType.Doc -> R.drawable.ujet_file_doc
            UploadMedia.MediaType.Excel -> R.drawable.ujet_file_excel
            UploadMedia.MediaType.PDF -> R.drawable.ujet_file_pdf
            UploadMedia.MediaType.PPT -> R.drawable.ujet_file_ppt
            UploadMedia.MediaType.Video -> R.drawable.ujet_file_video
            else -> R.drawable.ujet_file_generic
        }

        file_icon.setImageResource(icon_id)

        bindAgentName(view, agentId, withTopMessage)
    }

    /**
     * Same test as updateMessageFlags: true when more than three minutes (180000 ms) have passed
     * since lastTimestampMs, or the agent differs; for example a gap of 180001 ms returns true and
     * a gap of 180000 ms with the same agent returns false.
     */
    fun needsTimestampHeader(message: ChatMessage, lastTimestampMs: Long, lastAgent: Agent?): Boolean {

        return (
            message.timestamp
                .time - lastTimestampMs > TimeUnit.MINUTES.toMillis(3) ||
                message.agent != lastAgent
            )
    }

    /**
     * Centered notification row whose text is parsed as HTML in legacy mode, so tags and links in
     * the string are rendered; an empty string gives an empty row.
     */
    fun getNotificationView(s: String, v: View?, g: ViewGroup): View {
        val view = v
            ?: LayoutInflater.from(context).inflate(R.layout.ujet_view_chat_message_notification, g, false)
        val messageView: TextView = view.findViewById(R.id.message)
        messageView.setTextColor(ujetStyle.textColor())
        messageView.setLinkTextColor(ujetStyle.textColor())
        messageView.text = HtmlCompat.fromHtml(s, 0)
        return view
    }

    /**
     * Returns the recycled view when there is one, otherwise inflates the layout into the parent
     * without attaching it, as the adapter needs.
     */
    fun getOrInflate(convertView: View?, layoutRes: Int, parent: ViewGroup): View {
        return convertView ?: LayoutInflater.from(context).inflate(layoutRes, parent, false)
    }

    /**
     * Sets the avatar image and makes the view visible; the tint is used only for the default
     * drawable.
     */
    private fun loadAvatar(
        avatarView: ImageView,
        url: String?,
        @DrawableRes defaultDrawableRes: Int,
        @ColorInt borderColor: Int
    ) {
        avatarView.visibility = View.VISIBLE
        if (url.isNullOrEmpty()) {
            // No avatar URL: show the default drawable tinted with the border color
            avatarView.setImageResource(defaultDrawableRes)
            avatarView.setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(borderColor, BlendModeCompat.SRC_IN)
            )
        } else {
            // The tint is cleared before loading, because a recycled view may still carry the tint
            // from a default avatar it showed earlier.
            avatarView.clearColorFilter()
            ImageLoader.with(avatarView.context).load(url)
                .setRadius(0).into(avatarView)
        }
    }

    /**
     * Chooses how to show text: link markup is linkified first, then any text that the markdown
     * renderer changes is set as HTML, and otherwise bare web URLs are linkified and anything else
     * is set as plain text. For example "**hi**" renders differently and goes to setHtml, while
     * "hello" goes through unchanged as plain text.
     */
    fun setMessageText(messageView: MarkdownTextView, text: String) {
        val markdown = MarkdownFormatter.render(text)

        // hasLinkMarkup is checked here and again on the next line, so link markup wins even when
        // rendering would also change the text.
        if (markdown != text || LinkFormatter.instance.hasLinkMarkup(text)) {
            if (LinkFormatter.instance.hasLinkMarkup(text)) {
                val spannedText = LinkFormatter.instance.linkify(
                    text,
                    context.applicationContext, null
                )
                messageView.text = spannedText
                // The text is made clickable so the spans produced by linkify can respond to taps.
                messageView.isClickable = true
            } else {
                messageView.setHtml(markdown)
            }
        } else {
            if (UjetUtils.isWebUrl(text)) {
                linkifyText(
                    messageView, text, null
                )
            } else {
                messageView.text = text
            }
        }
    }

    /**
     * Sets up the agent-name line only in layouts that have one: GONE when the row has no header,
     * VISIBLE with the name when the source reports more messages, and otherwise INVISIBLE, which
     * keeps the space but shows nothing.
     */
    fun bindAgentName(view: View, agentId: String?, withTopMessage: Boolean) {
        val agentNameView = view.findViewById<TextView>(R.id.agent_name)
        if (agentNameView != null) {
            val visibility = when {
                !withTopMessage -> View.GONE
                messageSource?.hasMore() == true -> {
                    agentNameView.setTextColor(ujetStyle.textColor())
                    // The text and color are set only in the visible case, so in the other cases a
                    // recycled row keeps its old text, hidden.
                    agentNameView.text = agentId
                    View.VISIBLE
                }

                else -> View.INVISIBLE
            }
            agentNameView?.visibility = visibility
        }
    }

    /**
     * Static lookup from message class to view type, shared by every adapter instance.
     */
    companion object {
        // View type per message class; items of any other class use messageTypeIndex.size
        val messageTypeIndex = hashMapOf<KClass<out ChatMessage>, Int>(
            AgentChatMessage::class to 0,
            TextMessage::class to 1,
            TextChatMessage::class to 2,
            CustomerImageMessage::class to 3,
            VideoAgentMessage::class to 4,
            ChatMessageWithAttachment::class to 5,
            TitledQuickReplyMessage::class to 5,
            QuickReplyMessage::class to 5,
            CustomerDocumentMessage::class to 6,
            AgentDocumentMessage::class to 7,
            CallEventItem::class to 8,
            MediaChatMessage::class to 9,
            ChatEndedMessage::class to 10,
            ChatMessageWithAuthor::class to 11,
            AgentMessage::class to 12,
            FileMessage::class to 13
        )
    }

    /**
     * Values the header needs for one message: the name line, the avatar ring tint, the avatar URL
     * and the drawable used when the URL is missing.
     */
    data class ChatHeaderConfig(
        val agentName: String?,
        @ColorInt
        val avatarBorderColor: Int,
        val avatarUrl: String?,
        val defaultAvatarDrawable: Int
    )

    /**
     * Builds the header values for the message classes that have an avatar: human-agent classes
     * use the agent sample drawable and virtual-agent classes use the virtual-agent default. The
     * first matching branch wins, and any other class throws IllegalArgumentException.
     */
    private fun getHeaderConf(
        message: ChatMessage
    ): ChatHeaderConfig {
        return when (message) {
            is AgentChatMessage -> ChatHeaderConfig(
                message.agentDisplayName,
                ujetStyle.avatarBorderColor(),
                message.agentAvatarUrl,
                R.drawable.ujet_agent_sample
            )
            is ChatMessageWithAuthor -> ChatHeaderConfig(
                message.subtitle,
                ujetStyle.avatarBorderColor(),
                message.title,
                R.drawable.ujet_agent_sample
            )
            is AgentDocumentMessage -> ChatHeaderConfig(
                message.subtitle,
                ujetStyle.avatarBorderColor(),
                message.title,
                R.drawable.ujet_agent_sample
            )
            is AgentMessage -> ChatHeaderConfig(
                message.agentName,
                ujetStyle.avatarBorderColor(),
                message.agentAvatar,
                R.drawable.ujet_agent_sample
            )
            is ChatMessageWithAttachment -> ChatHeaderConfig(
                message.mediaUrl,
                ujetStyle.avatarBorderColor(),
                message.getAttachment()?.avatarUrl,
                R.drawable.ujet_virtual_agent_default
            )
            is MediaChatMessage -> ChatHeaderConfig(
                message.preview,
                ujetStyle.avatarBorderColor(),
                message.agent?.avatarUrl,
                R.drawable.ujet_virtual_agent_default
            )
            is CallEventItem -> ChatHeaderConfig(
                message.summary,
                ujetStyle.avatarBorderColor(),
                message.state?.avatarUrl,
                R.drawable.ujet_virtual_agent_default
            )
            is FileMessage -> ChatHeaderConfig(
                message.label,
                ujetStyle.avatarBorderColor(),
                message.attachment?.avatarUrl,
                R.drawable.ujet_virtual_agent_default
            )
            else -> throw IllegalArgumentException("Invalid message passed into getHeaderConf(): $message")
        }
    }
}
