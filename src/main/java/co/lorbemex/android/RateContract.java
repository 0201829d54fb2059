package co.lorbemex.android;

/**
 * The satisfaction survey's presenter: sends the end user's rating, or drops it.
 */
public interface RateContract extends Startable {
    void submit();

    void dismiss();
}
