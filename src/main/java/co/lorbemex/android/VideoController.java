/*
 * Drives a video smart action for a CallWaitView. cancel records a "canceled" status, clears the
 * ongoing action, drops pending video uploads and hides the waiting view. selectVideo runs the
 * request handler in the background and shows its value, and start asks the view to retry. Each
 * view call is guarded by isEnabled.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.LocalRepository;

public class VideoController implements ChatEventView {

    public final CallWaitView view;
    public final ApiManager owner;
    public final UploadRepository dispatcher;
    public final TaskRunner useCase;
    public final LocalRepository repository;
    public final RequestHandler request;
    public final VideoSmartAction gateway;

    public VideoController(LocalRepository repository,
                    ApiManager owner,
                    UploadRepository dispatcher,
                    VideoSmartAction gateway, CallWaitView view, TaskRunner useCase, RequestHandler request) {
        this.repository = repository;
        this.owner = owner;
        this.view = UjetUtils.requireNonNull(view);
        this.dispatcher = dispatcher;
        this.useCase = useCase;
        this.request = request;
        this.gateway = gateway;
    }

    public void cancel() {
        // With an ongoing agent request the status goes through the notifier with owner and
        // repository; otherwise it is only saved.
        if (repository.isOngoingSmartActionAgentRequest()) {
            SmartActionNotifier.notifySmartActionStatus(owner, repository,
                    "video", "canceled");
        } else {
            SmartActionNotifier.saveSmartActionStatus(
                    "video", "canceled");
        }
        // Clearing comes after the status branch because that branch reads whether an action is
        // ongoing.
        repository.clearOngoingSmartAction();
        // Only Pending video uploads are removed, so other statuses and media types remain.
        dispatcher.removeByStatusAndType(UploadMedia.MediaStatus.Pending, UploadMedia.MediaType.Video);
        if (view.isEnabled()) {
            view.hideWaiting();
        }
    }

    public void selectVideo() {
        this.useCase.runOnBackground(this.request, new RequestHandler.RequestResult(), new UseCase.TaskListener() {
            @Override
            public void onSuccess(Object object) {
                RequestHandler.RequestParams response = (RequestHandler.RequestParams) object;
                // The background result can arrive after the view is disabled, so the message is
                // shown only while it is enabled; errors are ignored.
                if (VideoController.this.view.isEnabled()) {
                    VideoController.this.view.showMessage(response.value);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    public void start() {
        if (this.view.isEnabled()) {
            this.view.onRetry();
        }
    }
}
