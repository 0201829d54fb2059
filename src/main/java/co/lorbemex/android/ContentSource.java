package co.lorbemex.android;

/**
 * Takes a Company through load and supplies one through loadWithCallback.
 */
public interface ContentSource {

    void load(Company request);

    void loadWithCallback(LoadCallback<Company> callback);
}
