/*
 * Lets the user attach photos, either by picking images through another app's content chooser or
 * by capturing with the in-app camera recorder. If the recorder reports an error, it falls back to
 * the system camera app. It serves as the view of a PhotoPresenter: showCountdown opens the
 * picker, showError opens the recorder, showStopped swaps to the selected-photos dialog and
 * showReady dismisses. Results return through onActivityResult under request codes 11001, 11002
 * and 11003, and a local broadcast receiver counts down the presenter's pending conversions. The
 * pending camera file and the conversion count are carried across recreation in the saved-state
 * bundle.
 */
package co.lorbemex.android.app.request.photo.source;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import co.lorbemex.android.AppConfig;
import co.lorbemex.android.AttachPhotosState;
import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.CameraRecorderBuilder;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.Logger;
import co.lorbemex.android.PhotoPresenter;
import co.lorbemex.android.PhotoSourcePresenter;
import co.lorbemex.android.R;
import co.lorbemex.android.RecordingView;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.SmartActionsFactory;
import co.lorbemex.android.UjetUtils;
import co.lorbemex.android.UploadMedia;
import co.lorbemex.android.UploadRepository;
import co.lorbemex.android.app.request.photo.selected.PhotoSelectedDialogFragment;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

import java.io.File;
import java.io.IOException;
import java.util.List;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;


/**
 * Photo Source dialog
 */
public class PhotoSourceDialogFragment extends BaseDialogFragment
        implements RecordingView {

    /**
     * Constructed in onCreate as a PhotoPresenter, and cast back to that type at every use; it
     * stays null when onCreate returns early for a missing context.
     */
    public PhotoSourcePresenter presenter;
    /**
     * Path and content uri of the temporary file handed to the system camera; set just before
     * launching request 11003 and cleared after a successful result.
     */
    public String photoPath;
    public Uri photoUri;

    /**
     * Number of photos that are still being converted
     */
    public int convertingPhotoCount;

    /**
     * Registered in onCreate and unregistered in onDestroy. For example, after two camera captures
     * resultCount is 2: the first broadcast drops it to 1 and nothing happens, and the second
     * drops it to 0 and moves on to the selected-photos dialog.
     */
    public final BroadcastReceiver photoBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A converted and a failed photo both finish one pending conversion
            if ("co.lorbemex.broadcast.photo.converted".equals(intent.getAction())) {
                intent.getIntExtra("local_id", 0);
                PhotoPresenter photoPresenter = (PhotoPresenter) presenter;
                // The pre-decrement counts this finished conversion before the test, and the `<=`
                // still triggers if the count has already gone below zero.
                if (--photoPresenter.resultCount <= 0 && photoPresenter.view.isEnabled()) {
                    photoPresenter.view.showStopped();
                }
            } else if ("co.lorbemex.broadcast.photo.convert_failed".equals(intent.getAction())) {
                intent.getIntExtra("local_id", 0);
                PhotoPresenter photoPresenter = (PhotoPresenter) presenter;
                if (--photoPresenter.resultCount <= 0 && photoPresenter.view.isEnabled()) {
                    photoPresenter.view.showStopped();
                }
            }
        }
    };

    @Keep
    public PhotoSourceDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    /**
     * Close a dialog, showing the selected photos first if there are any
     */
    @Override
    public void close() {
        // A null repository, or one with no Selected photos, cancels the request through the
        // presenter. Otherwise the dialog is dismissed via showReady and replaced via showStopped,
        // both under a single isEnabled check.
        PhotoPresenter photoPresenter = (PhotoPresenter) presenter;
        UploadRepository uploadRepository = photoPresenter.agent;
        if (uploadRepository != null
                && uploadRepository.countByStatusAndType(UploadMedia.MediaStatus.Selected, UploadMedia.MediaType.Photo) > 0) {
            if (photoPresenter.view.isEnabled()) {
                photoPresenter.view.showReady();
                photoPresenter.view.showStopped();
            }
        } else {
            photoPresenter.cancel();
        }
    }

    @Override
    public boolean isEnabled() {
        // The presenter checks this before each view call, so calls made after the fragment is
        // detached are skipped.
        return isAdded();
    }

    /**
     * Called from onCreate, onActivityCreated, onViewStateRestored and onCreateDialog; repeated
     * calls read the same keys, and a null bundle leaves the fields as they are. Missing keys
     * yield null for the path and uri and 0 for the count.
     */
    public final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photo_path");
            photoUri = savedInstanceState.getParcelable("photo_uri");
            convertingPhotoCount = savedInstanceState.getInt("converting_photo_count");
        }
    }

    /**
     * Open an app to pick photos from the library
     */
    @Override
    public void showCountdown() {

        Intent takePictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
        takePictureIntent.setType("image/*");

        // resolveActivity returns null when no installed app handles the intent, so the user gets
        // a toast instead of startActivityForResult failing.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            takePictureIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(takePictureIntent, 11001);
        } else {
            String message = "No apps are available for getting a photo";
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            Logger.warning(message);
        }
    }

    /**
     * Request the camera and storage permissions if they are missing
     */
    @Override
    public void showRecording() {
        // Nothing happens if both permissions are already granted; the answer to request code 6 is
        // handled in onRequestPermissionsResult.
        if (!UjetUtils.hasPermissions(getActivity(),
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 6);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 11002 is the in-app recorder, 11001 the library picker and 11003 the system camera; any
        // other code is ignored here.
        if (requestCode == 11002) {
            if (resultCode == Activity.RESULT_OK) {
                ((PhotoPresenter) presenter).onActivityResult(data);
            } else if (data != null && data.hasExtra("mcam_error")) {

                // If the Custom Recorder encountered an error, we change to the native Camera app instead.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Records whether the system camera was actually launched, which selects the toast
                // shown afterwards.
                boolean started = false;
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {

                    // Create the File where the photo should go
                    File photoFile = null;
                    // createTempFile adds a unique suffix to the prefix inside the app's external
                    // pictures directory; on IOException the method returns before the final
                    // toast.
                    try {
                        // A file that cannot be created is reported, and the native camera is
                        // skipped.
                        photoFile = File.createTempFile(
                                "ujet_photo_0",
                                ".jpg",
                                getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                        );
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        String message = "Can't create a file to save a photo";
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        Logger.warning(ex, message);
                        return;
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The authority is the package name followed by ".ujet.fileprovider", and
                        // FileProvider requires it to match a provider declared in the app's
                        // manifest.
                        Uri photoURI = FileProvider.getUriForFile(
                                getActivity(),
                                String.format("%s.ujet.fileprovider", getActivity().getPackageName()),
                                photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        // Every activity able to handle the capture intent gets read and write
                        // access to the uri, because the camera app writes the image into it.
                        List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(
                                takePictureIntent,
                                PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resInfo : resInfoList) {
                            String packageName = resInfo.activityInfo.packageName;
                            getActivity().grantUriPermission(
                                    packageName,
                                    photoURI,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                        // Keep photoUri and photoPath to set them back to ImageView
                        photoUri = photoURI;
                        // Kept so that result 11003 can locate the captured file, including after
                        // recreation through onSaveInstanceState.
                        photoPath = photoFile.getAbsolutePath();
                        startActivityForResult(takePictureIntent, 11003);
                        started = true;
                    }
                }

                // A launched camera shows the "failed to open camera" notice; otherwise the no-app
                // message is shown, without logging.
                if (started) {
                    Toast.makeText(getActivity(), R.string.ujet_photo_fail_to_open_camera_android, Toast.LENGTH_LONG).show();
                } else {
                    String message = "No apps are available for taking a photo";
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 11001) {
            // A cancelled pick is ignored and the dialog stays open.
            if (resultCode == Activity.RESULT_OK) {
                ((PhotoPresenter) presenter).onActivityResult(data);
            }
        } else if (requestCode == 11003) { // Native Camera
            if (resultCode == Activity.RESULT_OK) {
                // Photo is ready. Save it and send
                PhotoPresenter photoPresenter = (PhotoPresenter) presenter;
                UploadRepository uploadRepository = photoPresenter.agent;
                // Without an upload repository the dialog is just dismissed and the captured file
                // is not added.
                if (uploadRepository == null) {
                    if (photoPresenter.view.isEnabled()) {
                        photoPresenter.view.showReady();
                    }
                } else {
                    // The increment registers one more pending conversion, which a later converted
                    // or convert_failed broadcast decrements.
                    int count = photoPresenter.resultCount;
                    uploadRepository.addImage(photoPath, 4);
                    photoPresenter.resultCount = count + 1;
                }
                // Cleared only on RESULT_OK; a cancelled capture keeps them, so they are still
                // saved with the state.
                photoUri = null;
                photoPath = null;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring first lets a saved converting count seed the new presenter's initial count.
        restoreState(savedInstanceState);

        Context appContext = getContext();
        // Returning here leaves the presenter unset and the receiver unregistered.
        if (appContext == null) return;

        presenter = new PhotoPresenter(
                LocalRepository.getInstance(appContext, AppConfig.INSTANCE),
                this,
                UjetInternal.getCurrentUploadRepository(appContext),
                ServiceLocator.createMainComponent(appContext),
                SmartActionsFactory.INSTANCE.getAction(AttachPhotosState.class),
                convertingPhotoCount);

        // A single filter registers both the success and failure actions, which the receiver
        // handles in the same way.
        IntentFilter succeedFilter = new IntentFilter();
        succeedFilter.addAction("co.lorbemex.broadcast.photo.converted");
        succeedFilter.addAction("co.lorbemex.broadcast.photo.convert_failed");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(photoBroadcastReceiver, succeedFilter);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // An ongoing smart-action agent request always uses the fixed photo title; otherwise the
        // flow state's title is used, falling back to a string resource when it is empty.
        String title;
        if (((PhotoPresenter) presenter).repository.isOngoingSmartActionAgentRequest()) {
            title = getContext().getString(R.string.ujet_photo_title);
        } else {
            title = ((PhotoPresenter) presenter).flowState.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = getContext().getString(R.string.ujet_in_app_ivr_call_send_media_photo);
            }
        }
        String description = ((PhotoPresenter) presenter).flowState.getDescription();
        if (TextUtils.isEmpty(description)) {
            description = getContext().getString(R.string.ujet_photo_description);
        }

        DialogBuilder builder = createRouter();
        builder.contentHeight = R.layout.ujet_dialog_photo_source;
        builder.title = title;
        builder.message = description;
        builder.contentType = WindowManager.LayoutParams.WRAP_CONTENT;
        builder.gravity = Gravity.CENTER;

        // The builder's message is hidden because the description is shown in the layout's own
        // description view.
        Dialog dialog = builder.setMessageVisible(false).createDialog();

        TextView desView = dialog.findViewById(R.id.description);
        // An empty description was already replaced by a resource string, so this branch hides the
        // view only if that string is empty too.
        if (TextUtils.isEmpty(description)) {
            desView.setVisibility(View.GONE);
        } else {
            desView.setVisibility(View.VISIBLE);
            UjetUtils.applyTypeface(getPresenter(), desView);
            desView.setTextColor(getPresenter().getTextColor());
            desView.setText(description);
        }

        ImageView mIconView = dialog.findViewById(R.id.icon);
        mIconView.setColorFilter(getPresenter().getPrimaryColor());

        FancyButton mSelectButton = dialog.findViewById(R.id.select_library);
        UjetUtils.stylePrimaryButton(getPresenter(), mSelectButton);
        mSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks arriving after the fragment is detached are ignored.
                if (!isAdded()) return;

                PhotoPresenter photoPresenter = (PhotoPresenter) presenter;
                if (photoPresenter.view.isEnabled()) {
                    // The library button leads to the content picker through showCountdown.
                    photoPresenter.view.showCountdown();
                }
            }
        });

        FancyButton mTakeButton = dialog.findViewById(R.id.take_photo);
        UjetUtils.stylePrimaryButton(getPresenter(), mTakeButton);
        mTakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAdded()) return;

                PhotoPresenter photoPresenter = (PhotoPresenter) presenter;
                if (photoPresenter.view.isEnabled()) {
                    // The camera button leads to the in-app recorder through showError.
                    photoPresenter.view.showError();
                }
            }
        });

        restoreState(savedInstanceState);
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(photoBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 6 comes from showRecording; if either permission is still missing, the
        // whole request is cancelled.
        if (requestCode == 6) {
            if (!UjetUtils.hasPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                ((PhotoPresenter) presenter).cancel();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        // The presenter is started again on every resume.
        super.onResume();

        ((PhotoPresenter) presenter).start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The path and uri are saved only while a system-camera capture is pending.
        if (photoUri != null) {
            outState.putString("photo_path", photoPath);
            outState.putParcelable("photo_uri", photoUri);
        }

        if (presenter != null) {
            // Saves the presenter's live count rather than the field, so conversions finished
            // since creation are reflected.
            outState.putInt("converting_photo_count", ((PhotoPresenter) presenter).resultCount);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreState(savedInstanceState);
    }

    /**
     * Replace this dialog with the selected photos dialog
     */
    @Override
    public void showStopped() {
        UjetUtils.replaceDialog(this, new PhotoSelectedDialogFragment(), PhotoSelectedDialogFragment.class.getSimpleName());
    }

    /**
     * Open the in-app camera recorder
     */
    @SuppressWarnings("deprecation")
    @Override
    public void showError() {
        // A plain file that occupies the cache directory's name is deleted and replaced by a
        // directory; any failed step clears isSuccess.
        final File dir = new File(getActivity().getCacheDir(), "UjetPictures");

        boolean isSuccess = true;
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                if (!dir.delete() || !dir.mkdirs()) {
                    isSuccess = false;
                }
            }
        } else {
            if (!dir.mkdirs()) {
                isSuccess = false;
            }
        }

        // Profiles are tried in the order 720p, 480p, 1080p, HIGH, and otherwise the first
        // available quality id from 0 to 8.
        CamcorderProfile profile = null;
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
        } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P)) {
            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
        } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH)) {
            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        } else {
            for (int i = 0; i < 9; i++) {
                if (CamcorderProfile.hasProfile(i)) {
                    profile = CamcorderProfile.get(i);
                    break;
                }
            }
        }

        // This check runs before the directory check, so a missing profile is reported even when
        // the directory also failed.
        if (profile == null) {
            final String message = "There is no available Camcorder profile";
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            Logger.warning(message);
            return;
        }

        // The profile's frame size sets the recorder's height and aspect ratio; for example
        // 1280×720 gives videoHeight 720 and aspectRatio 1280/720 ≈ 1.78.
        int minWidth = profile.videoFrameWidth;
        int minHeight = profile.videoFrameHeight;

        if (isSuccess) {
            CameraRecorderBuilder recorderBuilder = new CameraRecorderBuilder(this).setSaveDirectory(dir);
            recorderBuilder.videoBitRate = 2000000L;
            recorderBuilder.quality = profile.quality;
            recorderBuilder.videoHeight = minHeight;
            recorderBuilder.aspectRatio = (float) minWidth / minHeight;
            recorderBuilder.aspectRatioFree = true;
            // The result returns to onActivityResult under 11002.
            recorderBuilder.start(11002);
        } else {
            final String message = "Can't create a directory to save a photo";
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            Logger.warning(message);
        }
    }

    /**
     * Dismiss the dialog
     */
    @Override
    public void showReady() {
        dismiss();
    }
}
