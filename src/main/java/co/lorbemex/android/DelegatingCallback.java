/*
 * Passes a load result to the wrapped LoadCallback after casting it to CallStrings, so any other
 * result type throws ClassCastException; an error goes back to the repository with the stored key
 * instead of reaching the delegate.
 */
package co.lorbemex.android;

public class DelegatingCallback implements LoadCallback {
    public final LoadCallback delegate;
    public final AudibleMessageRepository conversation;
    public final String key;

    public DelegatingCallback(AudibleMessageRepository conversation, LoadCallback delegate, String key) {
        this.conversation = conversation;
        this.delegate = delegate;
        this.key = key;
    }

    @Override
    public void onSuccess(Object result) {
        CallStrings strings = (CallStrings) result;
        delegate.onSuccess(strings);
    }

    @Override
    public void onError() {
        // Load again for the same key with the same delegate
        AudibleMessageRepository c = conversation;
        c.fetchRemote(key, delegate);
    }

}
