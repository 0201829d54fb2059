/*
 * Keeps one process-wide provider built lazily around a ChatPlaceholder. getInstance is
 * synchronized, so concurrent first calls create only one instance.
 */
package co.lorbemex.android;

public class ApiClientProvider implements Marker2, Marker {

    public static ApiClientProvider instance;

    public final ChatPlaceholder dependencies;

    public ApiClientProvider(ChatPlaceholder dependencies) {
        this.dependencies = dependencies;
    }

    /**
     * The shared provider, made on first use for the given dependencies.
     */
    public static synchronized ApiClientProvider getInstance(ChatPlaceholder dependencies) {
        // Only the first call's dependencies are kept. Later calls return that instance and ignore
        // their argument.
        if (instance == null) {
            instance = new ApiClientProvider(dependencies);
        }
        return instance;
    }

}
