package co.lorbemex.android;

/**
 * A call screen's presenter, started while its screen shows.
 */
public interface CallPresenter extends Startable {
    void stop();
}
