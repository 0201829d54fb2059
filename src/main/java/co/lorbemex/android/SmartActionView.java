/*
 * View contract for closing the screen and for showing messages, optionally with an action, tied
 * to a contact method and destination.
 */
package co.lorbemex.android;

public interface SmartActionView extends BaseCallView {
    void close();

    void showMessage(int resId, ContactMethod type, String destination);

    void showMessageWithAction(int resId, String destination, String actionText, ContactMethod type);
}
