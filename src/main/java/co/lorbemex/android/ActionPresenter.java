/*
 * Runs a use case that, when its request asks for it, marks the held repository as ready. Whether
 * or not it does, it then asks the dispatcher to load, passing an ActionCallback bound to this
 * presenter. ActionResult carries the CallStrings payload of a result.
 */
package co.lorbemex.android;

public class ActionPresenter extends UseCase {
    public final Identifiable flag;
    public final LocaleCallbacks dispatcher;

    public ActionPresenter(Identifiable flag, LocaleCallbacks dispatcher) {
        this.flag = flag;
        this.dispatcher = dispatcher;
    }

    @Override
    public void execute(UseCase.RequestValues requestValues) {
        // Request values of any type other than ActionParams make this cast throw
        // ClassCastException.
        boolean enabled = ((ActionParams) requestValues).enabled;
        if (enabled) {
            // flag must be an AudibleMessageRepository, or this cast throws ClassCastException.
            AudibleMessageRepository repository = (AudibleMessageRepository) flag;
            repository.ready = true;
        }
        dispatcher.load(new ActionCallback(this));
    }

    public static final class ActionResult implements UseCase.ResponseValues {
        public final CallStrings payload;

        public ActionResult(CallStrings payload) {
            this.payload = payload;
        }
    }

    public static final class ActionParams implements UseCase.RequestValues {
        public final boolean enabled;

        public ActionParams(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
