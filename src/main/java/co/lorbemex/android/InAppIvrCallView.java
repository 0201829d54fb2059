package co.lorbemex.android;

/**
 * The screen shown during an in-app IVR (phone) call: the agent, the menu path, and the smart
 * actions the agent asks for.
 */
public interface InAppIvrCallView {
    void closeDialog();

    void startCSAT();

    void setAgentName(String name);

    void setMenuPath(String menuPath);

    void setAgentVisible(boolean visible);

    void loadAgentAvatar(String avatarUrl);

    boolean hasRequiredPermission();

    void onActionRequested(RequestType requestType);

    void restartCall();

    boolean isAttached();

    void finishActivity();
}
