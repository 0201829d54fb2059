package co.lorbemex.android;

/**
 * The language picker's presenter, started when its screen shows.
 */
public interface LanguagePresenter extends Startable {
}
