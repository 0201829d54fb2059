package co.lorbemex.android;

public class ConnectionUseCase extends UseCase {

    public final SessionController controller;

    public ConnectionUseCase(SessionController controller) {
        this.controller = controller;
    }

    /**
     * params must be a ConnectionRequest and the controller a SessionRepository, because both are
     * cast.
     */
    @Override
    public void execute(UseCase.Params params) {
        ConnectionRequest request = (ConnectionRequest) params;

        if (request.reconnect) {
            ((SessionRepository) controller).refreshRequested = true;
        }
        // A forced request loads straight from the source and bypasses the repository's own load.
        if (request.forced) {
            ((SessionRepository) controller).source.load(new LoadAllCallback(this));
        } else {
            ((SessionRepository) controller).load(new ResultCallbackAdapter(this));
        }
    }

    public static final class ConnectionRequest implements UseCase.Params {
        public final boolean reconnect;
        public final boolean forced;

        /**
         * Requests built this way are never forced.
         */
        public ConnectionRequest(boolean reconnect) {
            this.reconnect = reconnect;
            this.forced = false;
        }

        // A forced request never counts as a reconnect.
        public ConnectionRequest(boolean reconnect, boolean forced) {
            this.reconnect = !forced && reconnect;
            this.forced = forced;
        }
    }

    public static final class ConnectionResponse implements UseCase.Result {
        public final Company request;

        public ConnectionResponse(Company request) {
            this.request = request;
        }
    }
}
