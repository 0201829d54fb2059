/*
 * When run, calls onHide on the owner's listener as it is at that moment; a null listener means
 * nothing happens.
 */
package co.lorbemex.android;

public class ListenerNotifyRunnable implements Runnable {
    public final StateOwner listener;

    public ListenerNotifyRunnable(StateOwner listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        StateOwner.Listener stateListener = listener.listener;
        if (stateListener != null) {
            stateListener.onHide();
        }
    }
}
