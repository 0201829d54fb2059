/*
 * Previews a selected video and lets the user send it, clear it, or go back to choose another
 * source. It serves as the VideoPreviewView of a VideoRequestController, which is created in
 * onCreate, started on each resume and calls back through showPreview, showCancelButton,
 * showVideoSource and dismissView. Sending marks the controller's pending video as Pending in the
 * upload repository, fires two broadcasts that announce the upload, and then dismisses the dialog.
 * The view fields are assigned in onCreateDialog and cleared in onDestroyView.
 */
package co.lorbemex.android.app.request.video.preview;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import co.lorbemex.android.AppConfig;
import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.R;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.SmartActionsFactory;
import co.lorbemex.android.UjetBroadcasts;
import co.lorbemex.android.UjetUtils;
import co.lorbemex.android.UploadMedia;
import co.lorbemex.android.UploadRepository;
import co.lorbemex.android.VideoPreviewPresenter;
import co.lorbemex.android.VideoPreviewView;
import co.lorbemex.android.VideoRequestController;
import co.lorbemex.android.VideoSmartAction;
import co.lorbemex.android.app.request.video.source.VideoSourceDialogFragment;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

import java.util.Collections;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;


/**
 * Video Preview dialog
 */
public class VideoPreviewDialogFragment extends BaseDialogFragment
        implements VideoPreviewView {

    /**
     * These view fields are non-null only between onCreateDialog and onDestroyView.
     */
    public ImageView previewImageView;
    public FancyButton sendButton;
    public ImageButton cancelButton;
    /**
     * Always constructed as a VideoRequestController and cast back at each use.
     */
    public VideoPreviewPresenter presenter;

    /**
     * Empty constructor
     */
    @Keep
    public VideoPreviewDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    /**
     * Show next fragment
     */
    @Override
    public void showVideoSource() {
        UjetUtils.replaceDialog(this, new VideoSourceDialogFragment(), VideoSourceDialogFragment.class.getSimpleName());
    }

    /**
     * Turn the send button into a cancel button
     */
    @Override
    public void showCancelButton() {
        // Replaces both the label and the listener, so the send button now cancels the whole
        // request instead of sending.
        sendButton.setText(getActivity().getString(R.string.ujet_common_cancel));
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((VideoRequestController) presenter).cancelRequest(true);
            }
        });
    }

    /**
     * Close a dialog
     */
    @Override
    public void close() {
        ((VideoRequestController) presenter).cancelRequest(true);
    }

    @Override
    public boolean isViewAttached() {
        // The controller checks this before each callback, so calls made while the fragment is
        // detached are skipped.
        return isAdded();
    }

    @Override
    public void dismissView() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Without an activity the dialog is dismissed and no controller is created.
        if (activity == null) {
            dismiss();
            return;
        }

        presenter = new VideoRequestController(
                activity,
                LocalRepository.getInstance(activity, AppConfig.INSTANCE),
                ServiceLocator.createMainComponent(activity),
                UjetInternal.getCurrentUploadRepository(activity),
                SmartActionsFactory.INSTANCE.getAction(VideoSmartAction.class),
                this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DialogBuilder builder = createRouter();
        builder.contentHeight = R.layout.ujet_dialog_video_preview;
        final DialogBuilder titledBuilder = builder
                .setMessage(R.string.ujet_video_title)
                .setTitle(R.string.ujet_video_preview_description);
        titledBuilder.contentType = calculateDialogHeight(1.0f);
        titledBuilder.gravity = Gravity.CENTER;

        final Dialog dialog = titledBuilder.setMessageVisible(false).createDialog();
        cancelButton = dialog.findViewById(R.id.cancel_button);
        // Clears the selection, hides the preview by passing null to showPreview, and turns the
        // send button into a cancel button.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final VideoRequestController controller = (VideoRequestController) presenter;
                controller.clearSelectedVideos();
                if (controller.view.isViewAttached()) {
                    controller.view.showPreview(null);
                    controller.view.showCancelButton();
                }
            }
        });
        previewImageView = dialog.findViewById(R.id.video_preview);

        final FancyButton selectAgainButton = dialog.findViewById(R.id.select_again);
        UjetUtils.styleSecondaryButton(getPresenter(), selectAgainButton);
        // Clears the selection and replaces this dialog with the video source dialog.
        selectAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final VideoRequestController controller = (VideoRequestController) presenter;
                controller.clearSelectedVideos();
                if (controller.view.isViewAttached()) {
                    controller.view.showVideoSource();
                }
            }
        });
        sendButton = dialog.findViewById(R.id.send);
        UjetUtils.stylePrimaryButton(getPresenter(), sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final VideoRequestController controller = (VideoRequestController) presenter;

                // Queue the pending video for upload
                UploadRepository uploadRepository = controller.mediaQueue;
                // With no upload repository the status update is skipped, but both broadcasts are
                // still sent.
                if (uploadRepository != null) {
                    uploadRepository.setStatus(Collections.singletonList(controller.pendingVideo), UploadMedia.MediaStatus.Pending);
                }

                Intent intent = new Intent();
                intent.setAction("co.lorbemex.android.SMART_ACTION.UPLOAD_VIDEO");
                // A local SMART_ACTION.UPLOAD_VIDEO broadcast is followed by an upload-medias
                // broadcast for the Video type.
                LocalBroadcastManager.getInstance(controller.appContext).sendBroadcast(intent);
                UjetBroadcasts.INSTANCE.sendUploadMedias(controller.appContext, UploadMedia.MediaType.Video);

                if (controller.view.isViewAttached()) {
                    controller.view.dismissView();
                }
            }
        });
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropped so the fragment holds no references to the destroyed views.
        previewImageView = null;
        sendButton = null;
        cancelButton = null;
    }

    @Override
    public void onResume() {
        // The controller is started again on every resume.
        super.onResume();

        ((VideoRequestController) presenter).start();
    }

    /**
     * Show the preview image
     *
     * @param path The path of the preview image to show
     */
    @Override
    public void showPreview(String path) {
        // A null or empty path hides both the preview and its cancel button; otherwise
        // BitmapDrawable decodes the image file at that path.
        if (TextUtils.isEmpty(path)) {
            cancelButton.setVisibility(View.GONE);
            previewImageView.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            previewImageView.setVisibility(View.VISIBLE);
            previewImageView.setImageDrawable(new BitmapDrawable(getResources(), path));
        }
    }
}
