/*
 * Handles a video selection result for a VideoController: success logs the local id and shows a
 * preview, and failure logs, shows an error and then cancels through the controller.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

public class VideoSourceSelectCallback implements TaskCallback {

    public final VideoController owner;

    public VideoSourceSelectCallback(VideoController owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskSuccess(Object value) {
        Integer localId = (Integer) value;
        Logger.debug("Selected the video with local id is %d", localId);
        if (owner.view.isEnabled()) {
            owner.view.showVideoPreview();
        }
    }

    @Override
    public void onTaskFailure() {
        Logger.warning("Failed to select the video");
        if (owner.view.isEnabled()) {
            owner.view.showVideoSelectError();
        }
        // cancel runs even when the view is disabled, so status and pending uploads are cleaned up
        // either way.
        owner.cancel();
    }
}
