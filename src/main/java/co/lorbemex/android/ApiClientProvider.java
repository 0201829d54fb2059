package co.lorbemex.android;

public class ApiClientProvider implements Marker2 {

    /**
     * This class never assigns instance itself, so it may be null.
     */
    public static ApiClientProvider instance;

    public final ChatPlaceholder dependencies;

    public ApiClientProvider(ChatPlaceholder dependencies) {
        this.dependencies = dependencies;
    }

}
