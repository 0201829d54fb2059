package co.lorbemex.android;

/**
 * Presenter of the screenshot preview: start captures (or shows the held) screenshot, cancel drops
 * the screenshot request.
 */
public interface ScreenshotPreviewPresenter extends Startable {
    void cancel();
}
