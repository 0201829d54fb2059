package co.lorbemex.android;

/**
 * The long-wait deflection menu's presenter: the end user keeps waiting or picks another way.
 */
public interface CallDeflectionPresenter extends Startable {
    void onKeepWaiting();

    void onDeflectionTypeSelected(ContactMethod contactMethod);
}
