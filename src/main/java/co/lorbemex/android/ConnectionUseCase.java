/*
 * Use case that starts loading Company data through the CompanyRepository held as controller,
 * passing itself wrapped in a ResultCallbackAdapter as the callback. A ConnectionRequest chooses
 * between a normal repository load and a direct remote load, and can first mark the repository as
 * loading. ConnectionResponse carries the resulting Company.
 */
package co.lorbemex.android;

public class ConnectionUseCase extends UseCase<UseCase.RequestValues, ConnectionUseCase.ConnectionResponse> {

    public final ListenerMarker controller;

    public ConnectionUseCase(ListenerMarker controller) {
        this.controller = controller;
    }

    /**
     * params must be a ConnectionRequest and the controller a CompanyRepository, because both are
     * cast.
     */
    @Override
    public void execute(UseCase.RequestValues params) {
        ConnectionRequest request = (ConnectionRequest) params;

        // For a reconnect the loading flag is set before the load starts.
        if (request.reconnect) {
            ((CompanyRepository) controller).loading = true;
        }
        // A forced request skips CompanyRepository.load and calls its remoteSource directly.
        if (request.forced) {
            ((CompanyRepository) controller).remoteSource.loadWithCallback(new ResultCallbackAdapter(this));
        } else {
            ((CompanyRepository) controller).load(new ResultCallbackAdapter(this));
        }
    }

    public static final class ConnectionRequest implements UseCase.RequestValues {
        public final boolean reconnect;
        public final boolean forced;

        public ConnectionRequest(boolean reconnect) {
            this.reconnect = reconnect;
            this.forced = false;
        }

        // A forced request never counts as a reconnect.
        public ConnectionRequest(boolean reconnect, boolean forced) {
            // Traced: (true, false) gives reconnect true; (true, true) gives reconnect false and
            // forced true.
            this.reconnect = !forced && reconnect;
            this.forced = forced;
        }
    }

    public static final class ConnectionResponse implements UseCase.ResponseValues {
        public final Company request;

        public ConnectionResponse(Company request) {
            this.request = request;
        }
    }
}
