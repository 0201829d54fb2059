/*
 * Task callback for video selection. On success it logs the returned local id and tells the
 * presenter it has finished. On failure it logs, and if the view is enabled it shows the empty
 * state and closes the view.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

public class VideoSelectCallback implements TaskCallback {

    public final MediaSourcePresenterImpl presenter;

    public VideoSelectCallback(MediaSourcePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTaskSuccess(Object object) {
        // The result is cast to Integer, so the task must deliver the video's local id.
        Logger.debug("Selected the video with local id is %d", (Integer) object);
        presenter.onFinished();
    }

    @Override
    public void onTaskFailure() {
        Logger.warning("Failed to select the video");
        if (presenter.view.isEnabled()) {
            presenter.view.showEmpty();
            presenter.view.close();
        }
    }
}
