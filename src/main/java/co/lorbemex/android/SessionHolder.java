package co.lorbemex.android;

/**
 * Holds the ApiManager the analytics use cases post through.
 */
public class SessionHolder implements Marker {

    public static SessionHolder instance;

    public final ApiManager apiManager;

    public SessionHolder(ApiManager apiManager) {
        this.apiManager = apiManager;
    }
}
