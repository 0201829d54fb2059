package co.lorbemex.android;

import java.util.Arrays;

/**
 * The attachment source dialog's presenter: applies the user's language on start, checks picked
 * media against the upload size limit, and ends the dialog with its result once the picked photos
 * are converted.
 */
public class MediaSourcePresenterImpl implements MediaSourcePresenter {
    /** The upload limit of all selected and pending media together, in bytes. */
    public static final long MAX_TOTAL_SIZE = 18000000L;

    public final UploadRepository repository;
    public final LoadingStateView view;
    public final TaskRunner taskRunner;
    public final RequestHandler requestHandler;
    public int pendingConversions;
    public boolean resultReceived;

    public MediaSourcePresenterImpl(UploadRepository repository, LoadingStateView view, TaskRunner taskRunner,
                                    RequestHandler requestHandler, int pendingConversions) {
        this.repository = repository;
        this.view = UjetUtils.requireNonNull(view);
        this.taskRunner = UjetUtils.requireNonNull(taskRunner);
        this.requestHandler = UjetUtils.requireNonNull(requestHandler);
        this.pendingConversions = pendingConversions;
    }

    @Override
    public void start() {
        taskRunner.runWithCallback(requestHandler, new RequestHandler.RequestResult(),
                new UseCase.TaskListener() {
                    @Override
                    public void onSuccess(Object result) {
                        if (view.isEnabled()) {
                            view.showError(((RequestHandler.RequestParams) result).value);
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    public void onResultReceived() {
        resultReceived = true;
    }

    public void onFailed() {
        if (view.isEnabled()) {
            view.showEmpty();
        }
    }

    /**
     * Once a result came back and no photo is still converting, the dialog ends with RESULT_OK.
     */
    public void onFinished() {
        if (resultReceived && pendingConversions <= 0 && view.isEnabled()) {
            view.showContent();
        }
    }

    public boolean isSizeAllowed(long size) {
        long total = repository == null ? 0 : repository.getTotalSize(
                Arrays.asList(UploadMedia.MediaStatus.Selected, UploadMedia.MediaStatus.Pending));
        return total + size <= MAX_TOTAL_SIZE;
    }
}
