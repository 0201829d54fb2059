/*
 * Contract that a call screen implements. Most methods are void display commands: waiting screen,
 * call info and state, deflection options, retry and end-call dialogs, voicemail, rating, mute and
 * speaker. isCallActive, isCallDeflected, canResume, isConnected and getCallerName instead return
 * state to the caller. Several methods form show/hide pairs, such as showProgress and hideProgress
 * or showCallControls and hideCallControls, and setCallDuration has a matching stopCallDuration.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.model.CallDeflection;

public interface CallScreenView extends Enableable {

    void showWaitingScreen();

    boolean isCallActive();

    void showCallEnded();

    void showDeflectionOptions();

    String getCallerName();

    boolean isCallDeflected();

    void showRetryDialog();

    void showVoicemail();

    boolean canResume();

    void dismissDialog();

    void showCallDeflection(int menuId, CallDeflection deflection);

    void showCallInfo(CallCreateType callType, String callerName);

    /**
     * Both updateCallState and showCallState take a RequestType; the contract itself does not
     * separate their roles.
     */
    void updateCallState(RequestType networkState);

    void setCallDuration(long duration);

    void showCallState(RequestType networkState);

    void showMessage(String message);

    void showErrorCode(int errorCode, String errorMessage);

    void showTitle(String title);

    void showPrompt(String title, String message);

    void setLoading(boolean isLoading);

    void showPhoneNumber(String phone);

    void finish();

    void onCallReady();

    void onCallStarted();

    void showAgentName(String agentName);

    void setButtonsEnabled(boolean enabled);

    void showProgress();

    void hideProgress();

    void showWarning(String warningMessage);

    boolean isConnected();

    void setMuted(boolean on);

    void showCallControls();

    void hideCallControls();

    void showEndCallDialog();

    void showRing();

    void setSpeakerOn(boolean on);

    void showSubtitle(String subtitle);

    void stopCallDuration();

    void showRating();
}
