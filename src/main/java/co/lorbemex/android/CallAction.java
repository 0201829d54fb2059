/*
 * Abstract base for call steps: subclasses implement handle, which receives video credentials with
 * a listener, and reset, which takes no input.
 */
package co.lorbemex.android;

public abstract class CallAction {

    public abstract void handle(VideoCredentials videoCredentials, CallEventListener listener);

    public abstract void reset();
}
