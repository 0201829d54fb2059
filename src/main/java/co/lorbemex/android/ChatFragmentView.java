/*
 * Declares what ChatFragmentPresenter reads and drives on the chat screen: a few getters it checks
 * before acting, and the setters and show calls it issues as chat events arrive.
 */
package co.lorbemex.android;

/**
 * This is the screen contract for the chat screen. It declares no default methods, so an
 * implementation must supply every operation, including the setters that enable or disable
 * controls.
 */
public interface ChatFragmentView extends BaseCallView {

    /**
     * onSendClicked sends this value as the message text, but only when it is non-empty.
     */
    String getAgentName();

    /**
     * Used as the subtitle when the status text is null or empty; an empty caller ID leaves the
     * subtitle unchanged.
     */
    String getCallerId();

    void setAgentAvatar(String avatarUrl);

    void setSubtitle(String subtitle);

    void setCaptionVisible(boolean visible);

    /**
     * When true, the presenter treats a pending non-VERIFY smart action as already showing and
     * does not show it again.
     */
    boolean isVisible();

    void setHint(String text);

    void setConnectedTitle(String text);

    void clearScreen();

    void clearSearch();

    void hideKeyboard();

    void showMenu(ChatMessageProvider menu);

    void showPhoneNumber(String phoneNumber);

    void showMessage(RequestType message);

    void showNetworkError();

    void showCountdown(String phoneNumber, int callLatency);

    void showRating();

    void showProgress();

    void hideLoading();

    void showCallInfo(String phoneNumber, String number, String name);

    void showToast(String string);

    void showError(String string);

    void setLoading(boolean loading);

    /**
     * True with text shows the unavailable or 409 message; the presenter passes false with null to
     * remove it.
     */
    void setLoadingWithText(boolean loading, String text);

    void setStatusText(String text);

    void finish();

    void showAllControls();

    void dismissDialog();

    void setMuted(boolean mute);

    void setSpeakerEnabled(boolean speaker);

    void setVideoEnabled(boolean enabled);

    void setCameraEnabled(boolean enabled);

    /**
     * Once the chat is closed, the presenter stops sending true here, but false still arrives.
     */
    void setRecording(boolean recording);

    void setProgress(int progress);

    void setButtonEnabled(boolean enabled);

    void setHoldEnabled(boolean enabled);

    void setBackEnabled(boolean enabled);

    void setSwitchChecked(boolean isChecked);
}
