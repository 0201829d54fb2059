package co.lorbemex.android;

/**
 * Holds the listener that OwnerStateRunnable and ListenerNotifyRunnable tell when the owner is
 * shown or hidden.
 */
public class StateOwner {
    public Listener listener;

    public interface Listener {
        void onShow();

        void onHide();
    }
}
