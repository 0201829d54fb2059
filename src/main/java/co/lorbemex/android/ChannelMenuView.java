/*
 * Declares the channel screen's operations in two groups. Boolean queries cover VoIP availability
 * and quality, whether the view is active, the email client, and the audio and camera permissions.
 * The other calls show a fragment, dialog, picker or error, open a link or URL, or close or
 * restart the screen.
 */
package co.lorbemex.android;

/**
 * The channel screen that starts the support channel of a menu: calls, chat, email, links and the
 * pre-session smart actions, with the permission and network checks before them.
 */
public interface ChannelMenuView {
    void bindVoipAvailability();

    boolean isVoipAvailable();

    /**
     * Returns a boolean for the given fallback sensitivity; the interface sets no range for that
     * value.
     */
    boolean checkVoipQuality(double fallbackSensitivity);

    void finish();

    boolean isViewActive();

    boolean hasEmailClient();

    boolean hasRecordAudioPermission();

    boolean hasCameraPermission();

    void showAudioPermissionRequest();

    void requestCameraPermission();

    /**
     * Unlike finish(), this form carries the menu ID the screen closes with.
     */
    void finishWithCallId(int menuId);

    /**
     * Takes a banner ID, while showPsaFragment takes a menu ID instead.
     */
    void showPsaFragmentWithText(ChannelType channelType, String psaText, String psaBannerId);

    void showPsaFragment(ChannelType channelType, int menuId, String psaText);

    void showMessageFragment(String message, String channelType);

    void showEmailFragment(String channelNameTextChat, String channelName);

    void showMenuDisabledError();

    void showNoDataConnectivityError();

    void sendEmailAndFinish(String textChat, String channelName, String deflection);

    void showVoiceMailCall(int voiceMailMenuId, String voiceMailReason);

    void showVoiceMailFromPrefs();

    void showScheduleTimePicker(boolean useActivity, String deflectionReason);

    void showNoEmailClientError();

    void showRecordingConsentDialog();

    void openDeflectionUrl(String url);

    void openExternalDeflection(int deflectionMenuId, String deflectionUrl);

    void openDeflectionLink(String link, String deflectionReason);

    void openUrl(String url);

    /**
     * Unlike showPhoneNumberInputDefault, this form has a flag for whether the allow-contact
     * dialog is shown.
     */
    void showPhoneNumberInput(CallCreateType callType, String deflectionReason, boolean showAllowContactDialog,
                              String deflectionChannel);

    void showPhoneNumberInputDefault(CallCreateType callType, String deflectionReason, String deflectionChannel);

    void restartActivity();
}
