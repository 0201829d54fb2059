package co.lorbemex.android;

import java.util.Locale;

/**
 * Hands the user's language to the event tracker; on failure English is used, as elsewhere in
 * the SDK.
 */
public class UserFetchCallback implements UseCase.TaskListener {
    public final EventTracker owner;

    public UserFetchCallback(EventTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        owner.language = ((RequestHandler.RequestParams) result).value;
    }

    @Override
    public void onError() {
        owner.language = Locale.ENGLISH.getLanguage();
    }
}
