/*
 * When run, calls onShow on the owner's listener as read at that moment, and skips the call when
 * the listener is null.
 */
package co.lorbemex.android;

public class OwnerStateRunnable implements Runnable {
    public final StateOwner owner;

    public OwnerStateRunnable(StateOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        StateOwner.Listener listener = owner.listener;
        if (listener != null) {
            listener.onShow();
        }
    }
}
