/*
 * Drives the photo attachment dialog from a shared upload list. The photos counted are the
 * Selected plus Pending photo items in agentCallback. updateView turns that count and the photo
 * limit into send mode and send enablement. cancel reports or saves a canceled photo smart action,
 * clears the ongoing action, drops Selected items and closes the dialog. Without an upload
 * repository, start closes the dialog at once.
 */
package co.lorbemex.android;

import android.content.Context;

import co.lorbemex.android.data.LocalRepository;

import java.util.ArrayList;
import java.util.List;

public class PhotoAction implements ContactCallback {
    public final Context context;
    public final ApiManager ongoingAction;
    public final LocalRepository localRepository;
    public final AttachPhotosState callback;

    /**
     * May be null; every use in this class is guarded, so null behaves as an empty photo list.
     */
    public final UploadRepository agentCallback;
    public final PhotoAttachmentView view;

    public PhotoAction(
            Context context,
            LocalRepository localRepository,
            ApiManager ongoingAction,
            UploadRepository agentCallback,
            AttachPhotosState callback,
            PhotoAttachmentView view) {
        this.context = context;
        this.localRepository = localRepository;
        this.ongoingAction = ongoingAction;
        // Only the view goes through UjetUtils.requireNonNull; the other arguments are stored as
        // given.
        this.view = UjetUtils.requireNonNull(view);
        this.agentCallback = agentCallback;
        this.callback = callback;
    }


    public final void updateView() {
        // A detached view gets no updates at all.
        if (!this.view.isEnabled()) {
            return;
        }

        if (this.agentCallback != null) {
            int photoCount = getPhotoCount();
            // Example: 0 photos turns send mode off; 3 photos with the limit reached turn send
            // mode on but disable send; 3 photos below the limit turn both on.
            if (photoCount > 0) {
                this.view.updateSendMode(true);
                boolean isFull = this.agentCallback.isPhotoLimitReached();
                Logger.debug("is full : %s", isFull);
                if (isFull) {
                    this.view.setSendEnabled(false);
                } else {
                    // getPhotoCount rebuilds the photo list on each call, so this log line
                    // recomputes it.
                    Logger.debug("photo number : %d", this.getPhotoCount());
                    this.view.setSendEnabled(true);
                }
            } else {
                this.view.updateSendMode(false);
            }
        }
    }

    public void cancel() {
        // During an ongoing agent request the canceled status is sent through ongoingAction;
        // otherwise it is only saved.
        if (this.localRepository.isOngoingSmartActionAgentRequest()) {
            SmartActionNotifier.notifySmartActionStatus(this.ongoingAction, this.localRepository, "photo", "canceled");
        } else {
            SmartActionNotifier.saveSmartActionStatus("photo", "canceled");
        }
        // Cleared only after the status is reported, because the check above reads the ongoing
        // request.
        this.localRepository.clearOngoingSmartAction();
        this.finishPhotoAction();
    }

    public final void finishPhotoAction() {
        if (this.agentCallback != null) {
            // Only Selected items are removed, so Pending uploads survive a cancel; the broadcast
            // lets other screens refresh their media state.
            this.agentCallback.removeByStatus(UploadMedia.MediaStatus.Selected);
            UjetBroadcasts.sendUpdateMediaState(this.context);
        }

        // The dialog is closed only while the view is still attached.
        if (this.view.isEnabled()) {
            this.view.closeDialog();
        }
    }

    @Override
    public void start() {
        // With no upload repository there is nothing to show, so the dialog is closed immediately.
        if (this.agentCallback == null) {
            finishPhotoAction();
        } else {
            updateView();
        }
    }

    public final List<UploadMedia> getPhotos() {
        // Selected photos come first, then Pending ones.
        List<UploadMedia> photos = new ArrayList<>();
        List<UploadMedia> selected = this.agentCallback != null
                ? this.agentCallback.filterByStatusAndType(UploadMedia.MediaStatus.Selected, UploadMedia.MediaType.Photo)
                : new ArrayList<UploadMedia>();
        List<UploadMedia> pending = this.agentCallback != null
                ? this.agentCallback.filterByStatusAndType(UploadMedia.MediaStatus.Pending, UploadMedia.MediaType.Photo)
                : new ArrayList<UploadMedia>();
        photos.addAll(selected);
        photos.addAll(pending);
        return photos;
    }

    public int getPhotoCount() {
        return getPhotos().size();
    }
}
