package co.lorbemex.android;

public final class CompletionRunnable implements Runnable {
    public final TwilioChatManager owner;

    public CompletionRunnable(TwilioChatManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The listener is read again before each call, so if onTwilioConnected clears it, onInConversation is
        // skipped.
        if (owner.getListener() != null) {
            owner.getListener().onTwilioConnected();
        }

        if (owner.getListener() != null) {
            owner.getListener().onInConversation();
        }
    }
}
