/*
 * Contract for setting and querying a muted state.
 */
package co.lorbemex.android;

public interface MuteControl {
    void setMuted(boolean value);

    boolean isMuted();
}
