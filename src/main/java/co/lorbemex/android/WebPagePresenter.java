package co.lorbemex.android;

/**
 * The FAQ web page's presenter, started when its screen resumes.
 */
public interface WebPagePresenter extends Startable {
}
