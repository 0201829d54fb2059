package co.lorbemex.android;

import java.util.HashMap;

/**
 * The email form that {@link EmailPresenter} drives: sender fields, message and its length limit,
 * attachments, sending and its result.
 */
public interface EmailView {
    boolean isViewAttached();

    /** Same as {@link #isViewAttached()}, the usual view question. */
    default boolean isEnabled() {
        return isViewAttached();
    }

    void refreshAttachments();

    void hideMaxLengthWarning();

    void showInstructionMessage(String instructionMessage);

    void showSendProgress();

    void hideSendProgress();

    void stopChatService();

    void notifyEmailClicked(HashMap<String, Object> eventData);

    void notifyEmailSubmitted(HashMap<String, Object> eventData);

    void openMediaSourceDialog();

    void openCsatScreen();

    void finish();

    void setSendEnabled(boolean enabled);

    void setAttachmentsVisible(boolean visible);

    void setAttachmentAddVisible(boolean visible);

    boolean hasMessageText();

    void setEndUserName(String endUserName);

    void setEndUserEmail(String endUserEmailId);

    void showMessageLimit(int current, int max);

    void showResultDialog(boolean dismissAlert, boolean sent);

    void dismissScreen(boolean finishActivity);

    void updateAttachmentInfo(double remainingSize, double totalSize, int count);

    void updateEmailWarning();

    void updateMessageLayout();
}
