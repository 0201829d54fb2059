package co.lorbemex.android;

/**
 * Presenter of a form the end user fills in and sends, or drops.
 */
public interface FormPresenter extends Startable {
    void submit();

    void cancel(boolean dismiss);
}
