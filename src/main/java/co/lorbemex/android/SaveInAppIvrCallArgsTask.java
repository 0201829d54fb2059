/*
 * Use case that passes the given InAppIvrCallArgs to show on the first member of its WeakPair
 * dependencies. It then reports success with an empty result and logs the call id and the
 * started-from-link flag.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;

public class SaveInAppIvrCallArgsTask extends UseCase {

    public final WeakPair dependencies;

    public SaveInAppIvrCallArgsTask(WeakPair dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public void execute(RequestValues params) {
        SaveInAppIvrCallArgsParams values = (SaveInAppIvrCallArgsParams) params;
        // show runs before the success callback, and the debug log is written only after that
        // callback returns.
        dependencies.first.show(values.args);
        callback.onSuccess(new SaveInAppIvrCallArgsResult());

        Logger.debug(
                "SaveInAppIvrCallArgs " +
                        "callId: %d, " +
                        "startFromLink: %s",
                values.args.callId,
                values.args.isStartedFromLink);
    }

    public static final class SaveInAppIvrCallArgsParams implements RequestValues {

        /**
         * Must be non-null: after reporting success, execute reads callId and isStartedFromLink
         * from it for the log.
         */
        public final InAppIvrCallArgs args;

        public SaveInAppIvrCallArgsParams(InAppIvrCallArgs args) {
            this.args = args;
        }

    }

    public static final class SaveInAppIvrCallArgsResult implements ResponseValues {

        public SaveInAppIvrCallArgsResult() {
            // Nothing to do
        }

    }

}
