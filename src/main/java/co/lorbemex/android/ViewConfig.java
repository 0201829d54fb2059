/*
 * Holds a nullable PlaceholderModel, created on the first getConfig call and then kept, plus a
 * visibility that starts at FULL.
 */
package co.lorbemex.android;

/**
 * The view config class
 */
public final class ViewConfig {

    public PlaceholderModel config; // Nullable

    public Visibility mVisibility = Visibility.FULL;

    public PlaceholderModel getConfig() {
        return config == null ? (config = new PlaceholderModel()) : config;
    }

}
