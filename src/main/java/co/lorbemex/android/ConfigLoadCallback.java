package co.lorbemex.android;

/**
 * An implementation of a {@link UseCase.TaskListener} that stores the loaded configuration
 * in the {@link ChannelMenuPresenter}.
 */
public class ConfigLoadCallback implements UseCase.TaskListener {

    /**
     * The presenter's config holds the last loaded result, or null after a failure.
     */
    public final ChannelMenuPresenter owner;

    public ConfigLoadCallback(ChannelMenuPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object resultValue) {
        ConnectionUseCase.ConnectionResponse result = (ConnectionUseCase.ConnectionResponse) resultValue;
        // Config must be set before the two setters below read its flags.
        owner.config = result.request;
        owner.enhancedEmail = owner.config.isEmailEnhancementEnabled;
        owner.useFallbackNumber = owner.config.isPstnFallbackEnabled;
    }

    @Override
    public void onError() {
        // A stale config is never kept after a failed load.
        this.owner.config = null;
    }
}
