/*
 * Presenter for the video preview in a video smart action. start() previews the first selected
 * video, or else the first pending one, and dismisses the view when there are none. Cancelling
 * reports the status, clears the ongoing action, deletes every queued video and broadcasts the
 * media state. Every method treats a null mediaQueue as an empty queue.
 */
package co.lorbemex.android;

import android.content.Context;

import co.lorbemex.android.data.LocalRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoRequestController implements VideoPreviewPresenter {
    public final VideoPreviewView view;
    public final LocalRepository repository;
    public final Context appContext;
    public final VideoSmartAction notifier;
    public final UploadRepository mediaQueue;
    public final ApiManager sessionInfo;

    public UploadMedia pendingVideo;

    public VideoRequestController(Context context, LocalRepository repository, ApiManager sessionInfo,
                                  UploadRepository mediaQueue,
                                  VideoSmartAction notifier,
                                  VideoPreviewView view) {
        // Keeps the application context, so the controller holds no reference to the passed
        // activity context.
        this.appContext = context.getApplicationContext();
        this.repository = repository;
        this.sessionInfo = sessionInfo;
        this.view = UjetUtils.requireNonNull(view);
        this.mediaQueue = mediaQueue;
        this.notifier = notifier;
    }

    @Override
    public void start() {
        List<UploadMedia> items = new ArrayList<>();
        items.addAll(getSelectedVideos());
        items.addAll(mediaQueue != null
                ? mediaQueue.filterByStatusAndType(UploadMedia.MediaStatus.Pending, UploadMedia.MediaType.Video)
                : new ArrayList<UploadMedia>());
        if (items.isEmpty()) {
            if (view.isEnabled()) {
                view.dismissView();
            }
        } else {
            // Selected videos are added first, so a selected video is previewed before any pending
            // one.
            pendingVideo = items.get(0);

            if (view.isEnabled()) {
                view.showPreview(pendingVideo.thumbnailFilename);
            }
        }
    }

    /**
     * @param fromEventBus also report the remaining selected videos and broadcast the media state
     */
    public void cancelRequest(boolean fromEventBus) {
        // An ongoing agent request gets the canceled status sent through sessionInfo. Otherwise
        // the status is only saved locally.
        if (repository.isOngoingSmartActionAgentRequest()) {
            SmartActionNotifier.notifySmartActionStatus(sessionInfo, repository,
                    "video", "canceled");
        } else {
            SmartActionNotifier.saveSmartActionStatus("video",
                    "canceled");
        }
        // Cleared before the videos are deleted, so the action is no longer ongoing when the
        // broadcast goes out.
        repository.clearOngoingSmartAction();

        clearSelectedVideos();

        // This runs after clearSelectedVideos, so it removes the selected list as it stands after
        // the deletion.
        if (fromEventBus) {
            notifier.removeSelectedMedia(getSelectedVideos());
            UjetBroadcasts.sendUpdateMediaState(appContext);
        }

        if (view.isEnabled()) {
            view.dismissView();
        }
    }

    /**
     * Removes the selected videos from the smart action before deleting them. It then removes
     * every video from the queue, whatever its status, saves, and broadcasts the change.
     */
    public final void clearSelectedVideos() {
        notifier.removeSelectedMedia(getSelectedVideos());
        // remove all video items from the media queue
        UploadRepository mediaQueue = this.mediaQueue;
        if (mediaQueue != null) {
            mediaQueue.loadUploads();
            // Works on the in-memory uploads list just loaded. Removing through the iterator keeps
            // the loop valid while matching items are dropped.
            Iterator<UploadMedia> iterator = mediaQueue.uploads.iterator();
            while (iterator.hasNext()) {
                UploadMedia media = iterator.next();
                // Only the type is checked, so videos in any status are deleted.
                if (media.type.equals(UploadMedia.MediaType.Video)) {
                    mediaQueue.deleteUpload(media);
                    iterator.remove();
                }
            }
            // Saved once after the loop, rather than after each deletion.
            mediaQueue.saveUploads();
        }

        // This broadcast is sent even when there is no queue. cancelRequest may send a second one.
        UjetBroadcasts.sendUpdateMediaState(appContext);
    }

    public final List<UploadMedia> getSelectedVideos() {
        return mediaQueue != null
                ? mediaQueue.filterByStatusAndType(UploadMedia.MediaStatus.Selected, UploadMedia.MediaType.Video)
                : new ArrayList<UploadMedia>();
    }
}
