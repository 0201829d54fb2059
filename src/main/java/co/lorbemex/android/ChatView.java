package co.lorbemex.android;

import java.util.List;

/**
 * View contract for the chat conversation. Queries such as isChatActive, hasAttachment,
 * isAttachmentAllowed and isWithinLimit report state back; the other methods are display commands.
 */
public interface ChatView extends Enableable {

    void showEmptyState();

    void showEmailDialog(String mailInfo, String greetingText);

    void showFileDialog(String uploadedId, String fileType);

    void showCallSummary(CallCreateType origin, String phoneNumber, String duration);

    void appendMessage(ChannelType channel, int position, String text);

    void appendSystemMessage(ChannelType channel, String agentName, String action, String upgradeType);

    void showReconnectAlert();

    void showTypingIndicator();

    void hideTypingIndicator();

    void showImagePicker();

    void setSendEnabled(boolean enable);

    void setMaxLength(int maxFileSize);

    void showStatusMessage(int channelId, String message);

    void scrollToBottom();

    void hideSendButton();

    void finish();

    boolean isAttachmentAllowed();

    void showKeyboard();

    void markRead();

    void setUnreadBadge(int unreadCount);

    void showErrorMessage(int messageResId);

    boolean isWithinLimit(double averageFileSize);

    void showDialog(String title, String content);

    void showUnauthorizedAlert();

    void showUploadedFile(String fileType);

    void showDialogWithAction(String title, String content, String actionText);

    void setInputEnabled(boolean enable, String hint);

    boolean isChatActive();

    void showNotice(int drawableRes, String message);

    void showChatClosed();

    void hideChatInput();

    void showChatItems(List<NamedValue> data, int selectedIndex);

    void clearChat();

    boolean hasAttachment();

    void showCamera();

    void showToast(String message);

}
