/*
 * Lists the photos chosen for attachment in a grid dialog and lets the user remove some, add more
 * or send them, acting as the view for a PhotoAction presenter. The presenter holds the photo
 * list. PhotoGridAdapter reads the count, items and ids straight from it, and onPhotosChanged
 * refreshes the grid. updateSendMode switches one button between sending and cancelling. Sending
 * moves the selected photos to pending in the upload repository and announces the upload through
 * broadcasts, while Add more closes this dialog and opens the photo source picker.
 */
package co.lorbemex.android.app.request.photo.selected;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.R;
import co.lorbemex.android.AppConfig;
import co.lorbemex.android.AttachPhotosState;
import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.ContactCallback;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.ImageLoader;
import co.lorbemex.android.Logger;
import co.lorbemex.android.PhotoAction;
import co.lorbemex.android.PhotoAttachmentView;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.SmartActionsFactory;
import co.lorbemex.android.UjetBroadcasts;
import co.lorbemex.android.UjetUtils;
import co.lorbemex.android.UploadMedia;
import co.lorbemex.android.UploadRepository;
import co.lorbemex.android.app.request.photo.source.PhotoSourceDialogFragment;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Selected pictures
 */
public class PhotoSelectedDialogFragment extends BaseDialogFragment implements PhotoAttachmentView {

    /**
     * These are bound in onCreateDialog and cleared in onDestroyView; the send button gets its
     * click handler only from updateSendMode.
     */
    public FancyButton sendButton;
    public FancyButton addMoreButton;
    public GridView photoGrid;
    public PhotoGridAdapter photoAdapter;
    /**
     * When set, this is always a PhotoAction, and the casts throughout rely on that; it stays null
     * if onCreate ran without a context.
     */
    public ContactCallback presenter;

    @Keep
    public PhotoSelectedDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        if (context == null) {
            return;
        }
        presenter = new PhotoAction(context
                , LocalRepository.getInstance(context, AppConfig.INSTANCE)
                , ServiceLocator.createMainComponent(context)
                , UjetInternal.getCurrentUploadRepository(context)
                , SmartActionsFactory.INSTANCE.getAction(AttachPhotosState.class)
                , this
        );
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder builder = createRouter();
        builder.contentHeight = R.layout.ujet_dialog_selected_photo;
        builder = builder.setMessage(R.string.ujet_photo_title);
        builder.gravity = Gravity.CENTER;
        Dialog dialog = builder.setMessageVisible(false).createDialog();
        Context context = getContext();
        // Without a context the dialog is returned with no views bound and no adapter, which
        // leaves those fields null.
        if (context == null) {
            return dialog;
        }

        sendButton = dialog.findViewById(R.id.send);
        // Send starts out in the primary style; its label and listener come from updateSendMode.
        UjetUtils.stylePrimaryButton(getPresenter(), sendButton);
        addMoreButton = dialog.findViewById(R.id.add_more);
        UjetUtils.stylePrimaryButton(getPresenter(), addMoreButton);
        addMoreButton.setOnClickListener(this::onAddMoreClicked);
        photoGrid = dialog.findViewById(R.id.grid_view);
        // The adapter keeps no list of its own and reads the photos from the presenter on each
        // call.
        photoAdapter = new PhotoGridAdapter(context);
        photoGrid.setAdapter(photoAdapter);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        photoGrid = null;
        sendButton = null;
        addMoreButton = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((PhotoAction) presenter).start();
    }

    @Override
    public void closeDialog() {
        dismiss();
    }

    @Override
    public void onPhotosChanged() {
        // The grid asks the presenter again for the count and items, so this one call is enough to
        // show both additions and removals.
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSendEnabled(boolean send) {
        addMoreButton.setEnabled(send);
    }

    @Override
    public void showPhotoSourceDialog() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        new PhotoSourceDialogFragment().show(fragmentManager, "PhotoSourceDialogFragment");
    }

    @Override
    public boolean isAttached() {
        return isAdded();
    }

    @Override
    public void onCancel() {
        ((PhotoAction) presenter).cancel();
    }

    private void onAddMoreClicked(View view) {
        PhotoAction presenter = (PhotoAction) this.presenter;
        // The source picker opens only while the fragment is still added, and this dialog is
        // dismissed before the picker is shown.
        if (presenter.view.isAttached()) {
            presenter.view.closeDialog();
            presenter.view.showPhotoSourceDialog();
        }
    }

    private void onCancelClicked(View view) {
        ((PhotoAction) presenter).cancel();
    }

    private void onSendClicked(View view) {
        PhotoAction presenter = (PhotoAction) this.presenter;
        // With no photos selected, sending only logs a message and leaves the dialog open.
        if (presenter.getPhotoCount() == 0) {
            Logger.debug("No photo to send");
        } else {
            UploadRepository uploadRepository = presenter.agentCallback;
            if (uploadRepository != null) {
                // Photo entries in the Selected status are moved to Pending before the upload
                // notifications go out.
                uploadRepository.updateStatus(UploadMedia.MediaStatus.Selected, UploadMedia.MediaStatus.Pending,
                        UploadMedia.MediaType.Photo);
            }
            // Two notifications follow: a local broadcast of the upload-photo smart action, then
            // the UjetBroadcasts upload message for photos. After that the presenter finishes the
            // photo action.
            LocalBroadcastManager.getInstance(presenter.context)
                    .sendBroadcast(new Intent("co.lorbemex.android.SMART_ACTION.UPLOAD_PHOTO"));
            UjetBroadcasts.INSTANCE.sendUploadMedias(presenter.context, UploadMedia.MediaType.Photo);
            presenter.finishPhotoAction();
        }
    }

    /**
     * Update the send button mode.
     *
     * Send if enabled, cancel otherwise.
     */
    @Override
    public void updateSendMode(boolean send) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // True gives the primary Send style with onSendClicked, and false gives the secondary
        // Cancel style with onCancelClicked, so one button serves both roles.
        if (send) {
            UjetUtils.stylePrimaryButton(getPresenter(), sendButton);
            sendButton.setText(context.getString(R.string.ujet_common_send));
            sendButton.setOnClickListener(this::onSendClicked);
        } else {
            UjetUtils.styleSecondaryButton(getPresenter(), sendButton);
            sendButton.setText(context.getString(R.string.ujet_common_cancel));
            sendButton.setOnClickListener(this::onCancelClicked);
        }
    }

    /**
     * Grid View Adapter
     */
    public class PhotoGridAdapter extends BaseAdapter {

        public Context context;
        public LayoutInflater inflater;

        public PhotoGridAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return ((PhotoAction) presenter).getPhotoCount();
        }

        @Override
        public Object getItem(int position) {
            return (UploadMedia) ((ArrayList) ((PhotoAction) presenter).getPhotos()).get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids come from each photo's localId rather than its position, so they stay the same
            // when other photos are removed.
            return ((UploadMedia) ((ArrayList) ((PhotoAction) presenter).getPhotos()).get(position)).localId.intValue();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new cell is inflated once and sized as a square of the grid's column width, while
            // a recycled cell gets its ViewHolder back from the tag.
            if (convertView == null) {
                convertView = (RelativeLayout) inflater.inflate(R.layout.ujet_layout_photo_request, null);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        photoGrid.getColumnWidth(), photoGrid.getColumnWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
                convertView.setLayoutParams(lp);

                holder = new ViewHolder();
                holder.imageView = convertView.findViewById(R.id.imageView);
                holder.removeButton = convertView.findViewById(R.id.removeButton);

                // Each cell gets one listener, kept in its holder, so that rebinding can point it
                // at another photo instead of creating a new listener.
                holder.removeListener = new RemoveClickListener(this);
                holder.removeButton.setOnClickListener(holder.removeListener);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            UploadMedia photoInfo = (UploadMedia) ((ArrayList) ((PhotoAction) presenter).getPhotos()).get(position);
            if (photoInfo != null) {
                // The listener stores the photo's localId, not the grid position, and it is reset
                // on every bind, so a recycled cell removes the photo it now shows. For example,
                // if the photo at position 0 has localId 7, tapping its remove button removes id
                // 7.
                holder.removeListener.position = photoInfo.localId;
                // Thumbnails load from the stored thumbnail file without cropping.
                ImageLoader.INSTANCE.with(context).load(photoInfo.thumbnailFilename)
                        .setCropped(false).into(holder.imageView);
            }
            return  convertView;
        }
    }

    public class ViewHolder {
        public ImageView imageView;
        public ImageButton removeButton;
        public RemoveClickListener removeListener;
    }

    public class RemoveClickListener implements View.OnClickListener {

        public PhotoGridAdapter adapter;
        /**
         * Holds the localId of the bound photo, set in getView, and passed to removeById.
         */
        public int position;

        public RemoveClickListener(PhotoGridAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(final View v) {
            PhotoAction presenter = (PhotoAction) PhotoSelectedDialogFragment.this.presenter;
            UploadRepository uploadRepository = presenter.agentCallback;
            if (uploadRepository != null) {
                // The photo is removed from the upload repository by id, and the removed entry is
                // handed to the callback so it leaves the selected-media list. The presenter then
                // refreshes its view state.
                UploadMedia removed = uploadRepository.removeById(Integer.valueOf(position));
                presenter.callback.removeSelectedMedia(Collections.singletonList(removed));
                presenter.updateView();
                if (presenter.view.isAttached()) {
                    presenter.view.onPhotosChanged();
                }
            }
            // The adapter is refreshed even when no repository is available, so it reads the
            // presenter's photos again.
            adapter.notifyDataSetChanged();
        }
    }
}
