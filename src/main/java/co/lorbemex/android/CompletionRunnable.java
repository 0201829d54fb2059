package co.lorbemex.android;

public final class CompletionRunnable implements Runnable {
    public final TwilioChatManager owner;

    public CompletionRunnable(TwilioChatManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The listener is read again before each call, so if onSent clears it, onCompleted is
        // skipped.
        if (owner.listener != null) {
            owner.listener.onSent();
        }

        if (owner.listener != null) {
            owner.listener.onCompleted();
        }
    }
}
