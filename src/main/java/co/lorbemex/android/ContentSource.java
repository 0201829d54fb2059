package co.lorbemex.android;

/**
 * Takes a CallRequest through load and supplies one through loadWithCallback.
 */
public interface ContentSource {

    void load(CallRequest request);

    void loadWithCallback(Callback2<Company> callback);
}
