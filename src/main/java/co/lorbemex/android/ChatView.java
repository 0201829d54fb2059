/*
 * Declares the operations a messaging screen implements: appending user and system messages per
 * ChannelType, typing indicators, attachments through the image picker, camera and file dialogs,
 * unread badges and counts, and plain or action dialogs.
 */
package co.lorbemex.android;

import java.util.List;

/**
 * View contract for the menu screen (MenuFragment). Queries such as isChatActive, hasAttachment,
 * isAttachmentAllowed and isWithinLimit report state back; the other methods are display commands.
 */
public interface ChatView extends Enableable {

    void refresh();

    void showEmailDialog(String mailInfo, String greetingText);

    void showFileDialog(String uploadedId, String fileType);

    /**
     * Summary values arrive as strings, so any formatting of the duration happens before the call.
     */
    void showCallSummary(CallCreateType origin, String phoneNumber, String duration);

    void appendMessage(ChannelType channel, int position, String text);

    void appendSystemMessage(ChannelType channel, String agentName, String action, String upgradeType);

    void showAgentTyping();

    void showTypingIndicator();

    void hideTypingIndicator();

    void showImagePicker();

    void setSendEnabled(boolean enable);

    void showChannels(int menuId);

    void showStatusMessage(int channelId, String message);

    void scrollToBottom();

    void hideSendButton();

    void finish();

    boolean isAttachmentAllowed();

    void showKeyboard();

    void markRead();

    void setUnreadBadge(int unreadCount);

    void showMenuUpdate();

    /**
     * Takes the file size as a double; the limit it is compared against lies with the implementer.
     */
    boolean isWithinLimit(double averageFileSize);

    void showDialog(String title, String content);

    void showRetry();

    /**
     * Overloaded with the no-argument showUploadedFile below; this variant carries a file type.
     */
    void showUploadedFile(String fileType);

    void showDialogWithAction(String title, String content, String actionText);

    void setInputEnabled(boolean enable, String hint);

    boolean isChatActive();

    void showNotice(int drawableRes, String message);

    void showMenuDisabled();

    void showUnreadCount(int count);

    void showChatItems(List<NamedValue> data, int selectedIndex);

    void showUploadedFile();

    boolean hasAttachment();

    void showCamera();

    void showToast(String message);

}
