/*
 * An interface with two kinds of members: boolean queries about the view's state (empty back
 * stack, running chat or call service, in-app IVR, isEmpty, whether applyLocale took the language)
 * and commands that open or show a screen, start a call, stop the in-app IVR or ask for
 * phone-state permission.
 */
package co.lorbemex.android;

/**
 * The support screen (UjetActivity) as SessionStarter drives it: which screen opens when a
 * session starts or resumes.
 */
public interface SessionView extends Enableable {
    void openEntry();

    void openWebPage();

    void showPsa();

    void showChannels(boolean isInAppUjet);

    void showLoadingState(ChannelType type, boolean isInAppUjet);

    boolean isBackStackEmpty();

    void showMenu(boolean areFaqAvailable, boolean clientHasActiveCallQueue);

    boolean isChatServiceRunning();

    boolean isCallServiceRunning();

    void startCall(int pstnCallId);

    void showPhoneNumberInput(CallCreateType callCreateType);

    void openChat();

    void openCall();

    void openScheduledCall();

    void openCsat();

    boolean isEmpty();

    void stopInAppIvr();

    boolean isInAppIvrRunning();

    void showErrorCode(int errorType, String errorMessage);

    boolean applyLocale(String language);

    void requestPhoneStatePermission();
}
