package co.lorbemex.android;

/**
 * A presenter its screen starts when it shows.
 */
public interface BaseView extends Startable {
}
