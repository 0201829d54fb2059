/*
 * View with the states of a recording screen: ready, countdown, recording, stopped and error.
 */
package co.lorbemex.android;

public interface RecordingView extends Enableable {
    void showReady();

    void showCountdown();

    void showRecording();

    void showStopped();

    void showError();
}
