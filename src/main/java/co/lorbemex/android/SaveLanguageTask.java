/*
 * Use case that saves a language string through ApiService and then reports success with an empty
 * SaveLanguageResult.
 */
package co.lorbemex.android;

public class SaveLanguageTask extends UseCase<SaveLanguageTask.SaveLanguageParams, SaveLanguageTask.SaveLanguageResult> {
    public ApiService storage;

    public SaveLanguageTask(ApiService storage) {
        this.storage = storage;
    }

    @Override
    public void execute(SaveLanguageParams data) {
        storage.saveLanguage(data.language);
        // Success is reported only after saveLanguage returns. If saveLanguage throws, the
        // exception propagates and the callback is skipped.
        callback.onSuccess(new SaveLanguageResult());
    }

    public static final class SaveLanguageParams implements UseCase.RequestValues {
        public final String language;

        public SaveLanguageParams(String language) {
            this.language = language;
        }
    }

    public static final class SaveLanguageResult implements UseCase.ResponseValues {
    }
}
