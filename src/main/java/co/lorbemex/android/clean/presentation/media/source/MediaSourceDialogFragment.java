/*
 * A dialog that lets the user attach media from the gallery, the in-app camera or the in-app
 * recorder, and feeds each result into the presenter's upload repository. Each button click goes
 * through the presenter's view reference to one of three launchers, which start activities with
 * request codes 11010, 11011 and 11012. If the in-app camera reports "mcam_error", a system camera
 * app is launched instead (11013 for photos, 11014 for videos). Photos add to the presenter's
 * pendingConversions, and the local broadcast receiver counts it down, calling onFinished when it
 * reaches zero. Outcomes reach the parent through a fragment result keyed by requestKey.
 */
package co.lorbemex.android.clean.presentation.media.source;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.R;
import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.CameraRecorderBuilder;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.FileUtil;
import co.lorbemex.android.LoadingStateView;
import co.lorbemex.android.Logger;
import co.lorbemex.android.MediaSourcePresenter;
import co.lorbemex.android.MediaSourcePresenterImpl;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.UploadMedia;
import co.lorbemex.android.UploadRepository;
import co.lorbemex.android.UjetUtils;
import co.lorbemex.android.VideoSelectCallback;
import co.lorbemex.android.clean.presentation.email.EmailAlertDialogFragment;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;


/**
 * Implements LoadingStateView, but the methods named showCancelled, showLoading and hideLoading
 * here launch the photo camera, the video recorder and the gallery picker, so read each body
 * rather than its name.
 */
public class MediaSourceDialogFragment extends BaseDialogFragment
        implements LoadingStateView {

    /**
     * Argument keys for newInstance; onCreate reads both values back from the arguments.
     */
    private static final String REQUEST_KEY = "args_request_key";
    private static final String REQUEST_CODE = "args_request_code";

    /**
     * Upper bound on media items, passed to the repository's add calls and used to limit gallery
     * multi-selection against items already in Selected status.
     */
    private static final int MAX_NUMBER_OF_MEDIA = 5;

    public MediaSourcePresenter presenter;
    /**
     * Set only just before the fallback camera app is launched, written to saved state while
     * photoUri is non-null, and cleared after a successful 11013 result.
     */
    public String photoPath;
    /**
     * Also the guard for onSaveInstanceState: the photo fields are saved only while this is
     * non-null.
     */
    public Uri photoUri; // Uri of the photo taken by an external camera app
    /**
     * Output file handed to the fallback video app; it is not written to saved state, so after
     * recreation it is null and the 11014 branch falls back to the returned uri.
     */
    private File fallbackVideoFile;
    /**
     * Both are null and 0 if the fragment was created without arguments; a null key means no
     * fragment result is ever sent.
     */
    public String requestKey;
    public int requestCode;

    // Number of photos pending conversion
    public int convertingPhotoCount;

    /**
     * Pairs an absolute file path with its size in bytes, as read from a MediaStore query or
     * measured on a copied temp file; handleSelectedUri uses fileSize for the size check and
     * filename for the repository add.
     */
    public class MediaInfo {
        public String filename;
        public long fileSize;

        public MediaInfo(String filename, long fileSize) {
            super();
            this.filename = filename;
            this.fileSize = fileSize;
        }

        @Override
        public String toString() {
            return "[MediaInfo] filename : " + filename + ", fileSize : " + fileSize;
        }
    }

    /**
     * Values go into the arguments bundle so they come back when the framework recreates the
     * fragment through the no-arg constructor.
     */
    public static MediaSourceDialogFragment newInstance(String requestKey, int requestCode) {
        Bundle args = new Bundle();
        args.putString(REQUEST_KEY, requestKey);
        args.putInt(REQUEST_CODE, requestCode);
        MediaSourceDialogFragment fragment = new MediaSourceDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both actions are handled the same way: one pending photo conversion is counted off, success
     * or failure, so a failed conversion still lets the dialog finish.
     */
    public final BroadcastReceiver photoConverterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("co.lorbemex.broadcast.photo.converted".equals(intent.getAction())) {
                MediaSourcePresenterImpl presenterImpl = (MediaSourcePresenterImpl) presenter;
                intent.getIntExtra("local_id", 0);
                // Worked example: with 2 pending, the first broadcast leaves 1 and nothing
                // happens; the second leaves 0 and onFinished runs. The <= test also finishes if
                // the count was already 0 or below.
                if (--presenterImpl.pendingConversions <= 0) {
                    presenterImpl.onFinished();
                }
            } else if ("co.lorbemex.broadcast.photo.convert_failed".equals(intent.getAction())) {
                MediaSourcePresenterImpl presenterImpl = (MediaSourcePresenterImpl) presenter;
                intent.getIntExtra("local_id", 0);
                if (--presenterImpl.pendingConversions <= 0) {
                    presenterImpl.onFinished();
                }
            }
        }
    };

    @Keep
    public MediaSourceDialogFragment() {
        super();
    }

    @Override
    public void showEmpty() {
        // Skipped while detached because getActivity would be null or the context stale.
        if (getActivity() != null && isAdded()) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.ujet_video_select_error_android), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showCancelled() {
        // Opens the in-app camera to take a photo.
        final File storagePath = new File(getActivity().getCacheDir(), "UjetPictures");

        // created ends true only when the cache subdirectory exists as a directory; pass stops the
        // retry loop once a delete fails.
        boolean created = false;
        boolean pass = true;

        // If a plain file holds the name, it is deleted and the directory made in its place; if
        // mkdirs then fails, the next pass tries to delete a path that no longer exists, which
        // returns false and ends the loop with created false.
        if (storagePath.exists()) {
            if (!storagePath.isDirectory()) {
                while (pass) {
                    if (storagePath.delete()) {
                        if (storagePath.mkdirs()) {
                            created = true;
                            break;
                        }
                    } else {
                        pass = false;
                        break;
                    }
                }
            } else {
                created = true;
            }
        } else if (storagePath.mkdirs()) {
            created = true;
        }

        // Unlike the video path, the directory is prepared before this check, so a missing profile
        // can still leave a freshly made directory behind.
        final CamcorderProfile profile = findCamcorderProfile();

        if (profile == null) {
            Toast.makeText(getActivity(), "There is no available Camcorder profile", Toast.LENGTH_LONG).show();
            Logger.warning("There is no available Camcorder profile");
            return;
        }

        final int frameWidth = profile.videoFrameWidth;
        final int frameHeight = profile.videoFrameHeight;

        // Aspect ratio comes from the profile, so a 1280x720 profile gives 1280 / 720f ≈ 1.78; the
        // result arrives in onActivityResult as 11011.
        if (created) {
            new CameraRecorderBuilder(this).setOutputFile(storagePath)
                    .maxSizeBytes(18000000L)
                    .quality(profile.quality)
                    .frameHeight(frameHeight)
                    .aspectRatio(frameWidth / (float) frameHeight)
                    .capturePhoto()
                    .startForResult(11011);
        } else {
            Toast.makeText(getActivity(), "Can't create a directory to save a photo", Toast.LENGTH_LONG).show();
            Logger.warning("Can't create a directory to save a photo");
        }
    }

    @Override
    public void showLoading() {
        // Opens the in-app recorder to record a video.
        final File root = new File(getActivity().getCacheDir(), "UjetMovies");

        // Same directory preparation as the photo path, here for the cache subdirectory used for
        // recordings.
        boolean created = false;
        boolean pass = true;

        if (root.exists()) {
            if (!root.isDirectory()) {
                while (pass) {
                    if (root.delete()) {
                        if (root.mkdirs()) {
                            created = true;
                            break;
                        }
                    } else {
                        pass = false;
                        break;
                    }
                }
            } else {
                created = true;
            }
        } else if (root.mkdirs()) {
            created = true;
        }

        // Directory failure is checked before the profile lookup, so no profile work is done when
        // there is nowhere to save.
        if (!created) {
            Toast.makeText(getActivity(), "Can't create a directory to save a video", Toast.LENGTH_LONG).show();
            Logger.warning("Can't create a directory to save a video");
            return;
        }

        final CamcorderProfile profile = findCamcorderProfile();

        if (profile == null) {
            Toast.makeText(getActivity(), "There is no available Camcorder profile", Toast.LENGTH_LONG).show();
            Logger.warning("There is no available Camcorder profile");
            return;
        }

        final int frameWidth = profile.videoFrameWidth;
        final int frameHeight = profile.videoFrameHeight;

        // Video only, with audio, no flash, timer or grid, and the same 18,000,000-byte cap as
        // photos; frame rate, quality and shape all come from the chosen profile, and the result
        // arrives as 11012.
        new CameraRecorderBuilder(this).enableVideo(true)
                .enablePhoto(false)
                .setOutputFile(root)
                .useFlash(false)
                .showTimer(false)
                .enableAudio(true)
                .lockOrientation(false)
                .showGrid(false)
                .fullScreen(false)
                .frameRate(profile.videoFrameRate)
                .quality(profile.quality)
                .frameHeight(frameHeight)
                .aspectRatio(frameWidth / (float) frameHeight)
                .maxSizeBytes(18000000L)
                .showActionList(true)
                .startForResult(11012);
    }

    @Override
    public void hideLoading() {
        // Here we present the options for adding a video or photo from the photo gallery.
        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        // The single type is what resolveActivity matches against; EXTRA_MIME_TYPES below then
        // widens the picker to images and videos.
        galleryIntent.setType("image/*");

        if (galleryIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            final String[] mimeTypes = {"image/*", "video/*"};
            galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            // Multiple selection makes the result carry ClipData, which onActivityResult walks
            // item by item.
            galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

            startActivityForResult(galleryIntent, 11010);
        } else {
            Toast.makeText(getActivity(), "No apps are available for getting a photo", Toast.LENGTH_LONG).show();
            Logger.warning("No apps are available for getting a photo");
        }
    }

    @Override
    public void showContent() {
        // Success result for the parent: the caller's request code with RESULT_OK, sent only when
        // a request key was given.
        Bundle result = new Bundle();
        result.putInt("request_code", requestCode);
        result.putInt("result_code", Activity.RESULT_OK);
        if (requestKey != null) {
            getParentFragmentManager().setFragmentResult(requestKey, result);
        }
        // Dismissed even when no request key was set, so the dialog always closes on this path.
        dismiss();
    }

    @Override
    public void showError(String message) {
        FragmentActivity activity = getActivity();

        if (activity != null && isAdded()) {
            // Passes the message string to setLocaleFromTag only while attached to an activity.
            UjetUtils.setLocaleFromTag(activity, message);
        }
    }

    @Override
    public boolean isEnabled() {
        // The click handlers ask this through the presenter's view reference, so buttons act only
        // while the fragment is attached.
        return isAdded();
    }

    @Override
    public void close() {
        ((MediaSourcePresenterImpl) presenter).onFinished();

        // Sends RESULT_CANCELED after the presenter finishes; unlike showContent, this method does
        // not call dismiss.
        Bundle result = new Bundle();
        result.putInt("request_code", requestCode);
        result.putInt("result_code", Activity.RESULT_CANCELED);
        if (requestKey != null) {
            getParentFragmentManager().setFragmentResult(requestKey, result);
        }
    }

    @Override
    public void requestCallPermissions() {
        // Returns early when call permissions are already held; otherwise the request's answer
        // arrives in onRequestPermissionsResult.
        if (UjetUtils.hasCallPermissions(getActivity())) {
            return;
        }
        UjetUtils.requestMediaPermissions(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            requestKey = arguments.getString(REQUEST_KEY);
            requestCode = arguments.getInt(REQUEST_CODE);
        }

        // Must run before the presenter is built, because the restored convertingPhotoCount is
        // passed into its constructor; later restoreState calls update only the field.
        restoreState(savedInstanceState);

        presenter = new MediaSourcePresenterImpl(
                ServiceLocator.createPreferences(getActivity()),
                this,
                ServiceLocator.provideExecutor(),
                ServiceLocator.createCallSession(getActivity()),
                convertingPhotoCount
        );

        // Registered here and unregistered in onDestroy, so conversion broadcasts are counted for
        // the whole fragment lifetime, including while an external camera activity is in front.
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.lorbemex.broadcast.photo.converted");
        filter.addAction("co.lorbemex.broadcast.photo.convert_failed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(photoConverterReceiver, filter);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Layout and sizing are set on the builder before createDialog, because the findViewById
        // calls below expect the views of ujet_dialog_media_source in the created dialog.
        DialogBuilder builder = createRouter();
        builder.contentHeight = R.layout.ujet_dialog_media_source;
        builder.contentType = ViewGroup.LayoutParams.WRAP_CONTENT;
        builder.gravity = Gravity.CENTER;
        builder.setMessage(R.string.ujet_common_attachment);

        Dialog dialog = builder.setMessageVisible(false).createDialog();

        // Icon and the three buttons take the presenter's primary color; each button is wired to a
        // handler that checks attachment first.
        ImageView icon = dialog.findViewById(R.id.icon);
        icon.setColorFilter(getPresenter().colorPrimary());

        FancyButton selectFromLibrary = dialog.findViewById(R.id.select_library);
        UjetUtils.stylePrimaryButton(getPresenter(), selectFromLibrary);
        selectFromLibrary.setOnClickListener(this::onSelectLibraryClicked);

        FancyButton takePhoto = dialog.findViewById(R.id.take_photo);
        UjetUtils.stylePrimaryButton(getPresenter(), takePhoto);
        takePhoto.setOnClickListener(this::onTakePhotoClicked);

        FancyButton record = dialog.findViewById(R.id.record_media);
        UjetUtils.stylePrimaryButton(getPresenter(), record);
        record.setOnClickListener(this::onRecordClicked);

        // restoreState is harmless to repeat: it only overwrites fields when a saved bundle is
        // present.
        restoreState(savedInstanceState);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Another restore point; with a null bundle the fields keep their current values.
        restoreState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MediaSourcePresenterImpl) presenter).start();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy while getActivity is still usable, balancing the
        // registration in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(photoConverterReceiver);
        super.onDestroy();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores the photo fields once more after view state is restored.
        restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Photo fields are saved only during a pending fallback capture, when photoUri is set.
        if (photoUri != null) {
            outState.putString("photo_path", photoPath);
            outState.putParcelable("photo_uri", photoUri);
        }
        MediaSourcePresenter presenter = this.presenter;
        if (presenter != null) {
            // Saves the presenter's live counter, not the convertingPhotoCount field, so
            // conversions still pending survive recreation and reach the new presenter through
            // onCreate.
            outState.putInt("converting_photo_count", ((MediaSourcePresenterImpl) presenter).pendingConversions);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads the three keys written by onSaveInstanceState; absent keys give null, null and 0.
     */
    public final void restoreState(Bundle savedState) {
        if (savedState != null) {
            photoPath = savedState.getString("photo_path");
            photoUri = savedState.getParcelable("photo_uri");
            convertingPhotoCount = savedState.getInt("converting_photo_count");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Select media from the gallery
        if (requestCode == 11010) {
            // Gallery result; any non-OK result is ignored without telling the presenter.
            if (resultCode == Activity.RESULT_OK) {
                ((MediaSourcePresenterImpl) presenter).onResultReceived();

                // Multi-select results come as ClipData; a single pick comes as data.getData.
                if (data.getClipData() != null) {
                    ClipData clipData = data.getClipData();
                    int index = 0;
                    while (true) {
                        UploadRepository repository = ((MediaSourcePresenterImpl) presenter).repository;
                        repository.loadUploads();
                        // The Selected count is reloaded on every pass, so the bound follows the
                        // repository's current state.
                        int selectedCount = repository.filterByStatuses(
                                Collections.singletonList(UploadMedia.MediaStatus.Selected)).size();
                        // Worked example: with 2 items already Selected and 4 picked, the bound is
                        // min(4, 5 - 2) = 3, so at most indices 0 to 2 are handled while the
                        // Selected count stays at 2.
                        if (index >= Math.min(clipData.getItemCount(), MAX_NUMBER_OF_MEDIA - selectedCount)) {
                            break;
                        }
                        Logger.debug("Selected media data: %s (expected URI)", data.getClipData().getItemAt(index).getUri());
                        // A false return (unreadable uri or size over the limit) stops the loop,
                        // so later items in the selection are skipped.
                        if (!handleSelectedUri(data.getClipData().getItemAt(index).getUri())) {
                            break;
                        }
                        ++index;
                    }
                } else if (data.getData() != null) {
                    Logger.debug("Selected media data: %s (expected URI)", data.getData());
                    handleSelectedUri(data.getData());
                }
            }
        }
        // Take a photo
        else if (requestCode == 11011) {
            // In-app photo result: the repository adds what the intent carries and its returned
            // count is added to pending conversions; with no repository the presenter finishes at
            // once.
            if (resultCode == Activity.RESULT_OK) {
                MediaSourcePresenterImpl presenterImpl = (MediaSourcePresenterImpl) presenter;
                UploadRepository repository = presenterImpl.repository;
                if (repository == null) {
                    presenterImpl.onFinished();
                } else {
                    presenterImpl.pendingConversions += repository.addFromIntent(data, MAX_NUMBER_OF_MEDIA);
                }

            } else if (data != null && data.hasExtra("mcam_error")) {
                // The in-app camera reported an error, so a system camera app is tried with an
                // output file this fragment creates.
                boolean error = false;

                Intent fallback = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (fallback.resolveActivity(getActivity().getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        // The temp file lives in the app's external Pictures directory with prefix
                        // "ujet_photo_0"; a creation failure shows a toast and returns before any
                        // fallback toast.
                        photoFile = File.createTempFile("ujet_photo_" + 0, ".jpg",
                                getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                    } catch (IOException e) {
                        String message = "Can't create a file to save a photo";
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        Logger.warning(e, message);
                        return;
                    }

                    if (photoFile != null) {
                        // The authority must match a FileProvider declared for this package, or
                        // getUriForFile throws.
                        Uri fileUri = FileProvider.getUriForFile(getActivity(),
                                String.format("%s.ujet.fileprovider", getActivity().getPackageName()), photoFile);

                        fallback.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                        List<ResolveInfo> resolvedIntentActivities = getActivity().getPackageManager()
                                .queryIntentActivities(fallback, PackageManager.MATCH_DEFAULT_ONLY);

                        // Grants read and write on the output uri to every app that can handle the
                        // capture intent, since the user may pick any of them.
                        for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                            String packageName = resolvedIntentInfo.activityInfo.packageName;
                            getActivity().grantUriPermission(packageName, fileUri,
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        // Stored before launching so the 11013 result can find the file, and so
                        // onSaveInstanceState keeps it if the fragment is recreated meanwhile.
                        photoUri = fileUri;
                        photoPath = photoFile.getAbsolutePath();
                        startActivityForResult(fallback, 11013);
                    } else {
                        error = true;
                    }
                } else {
                    error = true;
                }

                // When the fallback was launched, the toast tells the user that the in-app camera
                // failed. Otherwise no camera app was available.
                if (!error) {
                    Toast.makeText(getActivity(), R.string.ujet_photo_fail_to_open_camera_android, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "No apps are available for taking a photo", Toast.LENGTH_LONG).show();
                }
            }
        }
        // Save a photo after fallback
        else if (requestCode == 11013) {
            // Fallback photo result; a non-OK result leaves photoUri and photoPath set.
            if (resultCode == Activity.RESULT_OK) {
                MediaSourcePresenterImpl presenterImpl = (MediaSourcePresenterImpl) presenter;
                UploadRepository repository = presenterImpl.repository;
                if (repository == null) {
                    presenterImpl.onFinished();
                } else {
                    // The count is read before addImage and written back as that value plus one,
                    // so any change addImage makes to the field meanwhile is overwritten.
                    int pending = presenterImpl.pendingConversions;
                    repository.addImage(photoPath, MAX_NUMBER_OF_MEDIA);
                    presenterImpl.pendingConversions = pending + 1;
                }

                // Cleared only after a successful capture, which also stops the photo fields from
                // being saved again.
                photoUri = null;
                photoPath = null;
            }
        }
        // Take a video
        else if (requestCode == 11012) {
            ((MediaSourcePresenterImpl) presenter).onResultReceived();

            // Each video outcome below has already reported onResultReceived; a missing uri or
            // empty path reports onFailed.
            if (resultCode == Activity.RESULT_OK) {
                Uri recordedVideo = data.getData();

                if (recordedVideo == null) {
                    ((MediaSourcePresenterImpl) presenter).onFailed();
                    Logger.warning("Recorded video data doesn't exist");
                    return;
                }

                Logger.debug("Recorded video data: %s", recordedVideo);

                // The uri's path is taken as a filesystem path directly, without going through a
                // content resolver.
                String filename = recordedVideo.getPath();
                if (TextUtils.isEmpty(filename)) {
                    Logger.warning("Filename of recorded video is null");
                    ((MediaSourcePresenterImpl) presenter).onFailed();
                    return;
                }

                handleRecordedVideo(new File(filename));

            } else if (data != null && data.hasExtra("mcam_error")) {
                boolean error = false;

                // Same fallback pattern as for photos, but with the system video capture intent
                // and a temp .mp4 in the external Movies directory.
                Intent fallback = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                if (fallback.resolveActivity(getActivity().getPackageManager()) != null) {
                    File videoFile = null;
                    try {
                        videoFile = File.createTempFile("ujet_video_",
                                ".mp4",
                                getActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES));
                    } catch (Exception e) {
                        String message = "Can't create a file to save a video";
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        Logger.warning(e, message);
                        return;
                    }
                    if (videoFile != null) {
                        Uri fileUri = FileProvider.getUriForFile(getActivity(),
                                String.format("%s.ujet.fileprovider", getActivity().getPackageName()), videoFile);

                        fallback.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        // Quality 1 asks for high quality, with the same 18,000,000-byte cap as
                        // the in-app recorder and an 8-second duration limit.
                        fallback.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        fallback.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 18000000L);
                        fallback.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 8);

                        List<ResolveInfo> resolvedIntentActivities = getActivity().getPackageManager()
                                .queryIntentActivities(fallback, PackageManager.MATCH_DEFAULT_ONLY);

                        for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                            String packageName = resolvedIntentInfo.activityInfo.packageName;
                            getActivity().grantUriPermission(packageName, fileUri,
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        // Remembered so the 11014 result can use the file this fragment created
                        // rather than trusting the returned uri.
                        fallbackVideoFile = videoFile;
                        startActivityForResult(fallback, 11014);
                    } else {
                        error = true;
                    }
                } else {
                    error = true;
                }

                if (!error) {
                    Toast.makeText(getActivity(), R.string.ujet_video_fail_to_open_camera_android, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "No apps are available for taking a photo", Toast.LENGTH_LONG).show();
                }

            } else {
                // Plain cancel without "mcam_error": logged and nothing else happens.
                Logger.discard("Canceled recording a video");
            }
        }
        // Save a video after fallback
        else if (requestCode == 11014) {
            ((MediaSourcePresenterImpl) presenter).onResultReceived();

            if (resultCode == Activity.RESULT_OK) {
                // The known output file is taken once and the field cleared, so a later result
                // cannot reuse it.
                if (fallbackVideoFile != null) {
                    File recordedFile = fallbackVideoFile;
                    fallbackVideoFile = null;
                    handleRecordedVideo(recordedFile);
                    return;
                }
                // Without a remembered file, the returned uri's path is used relative to the app's
                // external files directory.
                if (data == null || data.getData() == null) {
                    ((MediaSourcePresenterImpl) presenter).onFailed();
                    Logger.warning("Recorded video data doesn't exist");
                    return;
                }

                Uri returnedUri = data.getData();
                File saveDir = getActivity().getExternalFilesDir(null);
                if (saveDir == null) {
                    Logger.warning("Can't get save directory path");
                    ((MediaSourcePresenterImpl) presenter).onFailed();
                } else {
                    // The joined path may contain ".." segments, so it is checked against the save
                    // directory before use.
                    File recordedFile = new File(saveDir, returnedUri.getPath());
                    if (isInsideDirectory(saveDir, recordedFile)) {
                        handleRecordedVideo(recordedFile);
                    } else {
                        Logger.warning("Recorded video path is outside of the save directory");
                        ((MediaSourcePresenterImpl) presenter).onFailed();
                    }
                }

                // Reached only on the returned-uri path; the earlier returns skip this revoke.
                getActivity().revokeUriPermission(returnedUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
    }

    /**
     * Compares canonical paths, so symlinks and ".." are resolved first; any IOException counts as
     * outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String basePath = directory.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The separator stops prefix tricks: with base "/x/files", "/x/files2/a.mp4" fails
            // because it does not start with "/x/files/".
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shared by the recorder and both video fallback paths: checks the file exists, then either
     * adds it as a video or shows the size-limit dialog.
     */
    public final void handleRecordedVideo(File videoFile) {
        if (!videoFile.isFile()) {
            Logger.warning("The file of recorded file doesn't exists");
            ((MediaSourcePresenterImpl) presenter).onFailed();
            return;
        }

        Logger.debug("Recorded video name: %s", videoFile.getName());

        long length = videoFile.length();

        MediaSourcePresenterImpl presenterImpl = (MediaSourcePresenterImpl) presenter;
        // Within the limit, the video goes to the repository with true for its boolean flag
        // (gallery videos pass false), and VideoSelectCallback reports back to the presenter.
        if (presenterImpl.isSizeAllowed(length)) {
            presenterImpl.repository.addVideo(videoFile.getAbsolutePath(), true, new VideoSelectCallback(presenterImpl));
        } else {
            // Over the limit, the template is filled with three megabyte figures: the fixed
            // 18,000,000-byte cap and two values from the repository.
            String template = getString(R.string.ujet_email_attachments_error_size_limit);

            showErrorDialog(String.format(template,
                    (FileUtil.toMegabytes(18000000L) + " MB"),
                    (FileUtil.toMegabytes(presenterImpl.repository.getTotalSize(
                            Collections.singletonList(UploadMedia.MediaStatus.Selected))) + " MB"),
                    (FileUtil.toMegabytes(presenterImpl.repository.getRemainingTime()) + " MB")));
        }
    }

    public final void showErrorDialog(String message) {
        FragmentManager fm = getFragmentManager();
        // Showing a dialog after state is saved would throw IllegalStateException, so the call is
        // dropped when detached, without a manager, or after onSaveInstanceState.
        if (!isAdded() || fm == null || isStateSaved()) {
            return;
        }

        String tag = EmailAlertDialogFragment.class.getSimpleName();
        EmailAlertDialogFragment dialogFragment =
                EmailAlertDialogFragment.newInstance(MediaSourceDialogFragment.class.getSimpleName(), 0, null, message, false, false);
        dialogFragment.show(fm, tag);
    }

    /**
     * Preference order is 720p, then 480p, then 1080p, then the device's high profile, and only
     * then the first supported integer quality id from 0 to 8; null means none matched.
     */
    public final CamcorderProfile findCamcorderProfile() {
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
            for (int quality = 0; quality < 9; ++quality) {
                if (CamcorderProfile.hasProfile(quality)) {
                    profile = CamcorderProfile.get(quality);
                    break;
                }
            }
        }

        return profile;
    }

    /**
     * Returns false only on failure to read the uri or when the size check fails, which the
     * gallery loop treats as a stop signal. It returns true even when no repository exists or the
     * type is neither image nor video, in which case nothing is added.
     */
    public final boolean handleSelectedUri(Uri uri) {
        final String[] FILE_INFO = {
                MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE, MediaStore.Files
                .FileColumns.
                MIME_TYPE};
        MediaInfo mediaInfo = null;

        Cursor cursor = null;
        try {
            // A throwing query is logged and treated like a null cursor.
            cursor = getActivity().getContentResolver().query(uri, FILE_INFO, null, null, null);
        } catch (Exception e) {
            Logger.warning("Failed to resolve the content", e);
        }

        if (cursor == null) {
            Logger.warning("Couldn't resolve uri %s", uri);
        } else {
            try {
                // A missing size or type column throws IllegalArgumentException, which the catch
                // below logs. A missing path column leaves the file name null.
                int dataColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
                int typeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE);

                // The moveToFirst result is not checked; on an empty cursor the reads below throw
                // CursorIndexOutOfBoundsException, an IndexOutOfBoundsException caught below.
                cursor.moveToFirst();

                String fileType = cursor.getString(typeColumn);

                String fileName = dataColumn >= 0 ? cursor.getString(dataColumn) : null;
                long fileLength = cursor.getLong(sizeColumn);

                // A readable filesystem path is used directly; otherwise the content is copied to
                // a temp file so the repository gets a real path.
                if (FileUtil.fileExists(fileName)) {
                    mediaInfo = new MediaInfo(fileName, fileLength);
                } else {
                    Logger.debug("Couldn't find file with content resolver %s", uri);

                    mediaInfo = convertTempFile(uri, fileType);
                }
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                Logger.warning("Failed to get information", e);
            } finally {
                UjetUtils.closeQuietly(cursor);
            }
        }

        // Any failure above leaves mediaInfo null, which reports onFailed to the presenter.
        if (uri == null || mediaInfo == null) {
            ((MediaSourcePresenterImpl) presenter).onFailed();
            return false;
        }

        Logger.debug("Selected media information: %s", mediaInfo);

        MediaSourcePresenterImpl presenterImpl = (MediaSourcePresenterImpl) presenter;
        if (presenterImpl.isSizeAllowed(mediaInfo.fileSize)) {
            UploadRepository repository = presenterImpl.repository;
            if (repository == null) {
                presenterImpl.onFinished();
            } else {
                String type;
                // Content uris get their type from the resolver; other schemes guess from the
                // extension, and a uri without one yields a null type, so nothing is added.
                if (uri.getScheme() != null && uri.getScheme().equals("content")) {
                    type = getActivity().getContentResolver().getType(uri);
                } else {
                    String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                    type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                }
                if (type != null && type.startsWith("image")) {
                    int pending = presenterImpl.pendingConversions;
                    // Images count toward pending conversions; videos do not, since their outcome
                    // goes through VideoSelectCallback.
                    presenterImpl.repository.addImage(mediaInfo.filename, MAX_NUMBER_OF_MEDIA);
                    presenterImpl.pendingConversions = pending + 1;
                } else if (type != null && type.startsWith("video")) {
                    presenterImpl.repository.addVideo(mediaInfo.filename, false, new VideoSelectCallback(presenterImpl));
                }
            }
        } else {
            String template = getString(R.string.ujet_email_attachments_error_size_limit);

            // Same size-limit dialog as for recorded videos; returning false also ends the gallery
            // loop.
            showErrorDialog(String.format(template,
                    (FileUtil.toMegabytes(18000000L) + " MB"),
                    (FileUtil.toMegabytes(presenterImpl.repository.getTotalSize(
                            Collections.singletonList(UploadMedia.MediaStatus.Selected))) + " MB"),
                    (FileUtil.toMegabytes(presenterImpl.repository.getRemainingTime()) + " MB")));
            return false;
        }

        return true;
    }

    /**
     *  Copies the content behind the uri into a temp file in the cache directory
     *
     */
    public final MediaInfo convertTempFile(Uri uri, String mediaType) {
        // Returns null on every failure; the temp file is named "temp" with .jpg when the type
        // mentions image and .mp4 otherwise, including when the type is null.
        Logger.debug("convert temp file %s [%s]", uri, mediaType);

        InputStream in = null;
        try {
            in = getActivity().getContentResolver().openInputStream(uri);
            if (in == null) {
                Logger.warning("Failed to open input stream");
                return null;
            }

            final File file = File.createTempFile(
                    "temp",
                    mediaType != null && mediaType.contains("image") ? ".jpg" : ".mp4",
                    getActivity().getCacheDir()
            );

            // Size is measured from the copied file on disk, not from the resolver's reported
            // size.
            FileUtil.copyStream(in, file);
            if (file.isFile()) {
                return new MediaInfo(file.getAbsolutePath(), file.length());
            } else {
                Logger.warning("Failed to write temp upload file");
            }
        } catch (FileNotFoundException e) {
            // Both exception cases are logged at debug level and return null; the finally block
            // closes the stream on every path.
            Logger.debug(e, "Upload file not found %s", uri);
            return null;
        } catch (IOException e) {
            Logger.debug(e, "Error write temp file");
            return null;
        } finally {
            UjetUtils.closeQuietly(in);
        }

        return null;
    }

    /**
     * Each click handler checks attachment itself, then asks the presenter's view whether it is
     * enabled before launching.
     */
    private void onSelectLibraryClicked(View v) {
        if (!isAdded()) {
            return;
        }
        MediaSourcePresenterImpl presenterImpl = (MediaSourcePresenterImpl) presenter;
        if (presenterImpl.view.isEnabled()) {
            presenterImpl.view.hideLoading();
        }
    }

    private void onTakePhotoClicked(View v) {
        if (!isAdded()) {
            return;
        }
        MediaSourcePresenterImpl presenterImpl = (MediaSourcePresenterImpl) presenter;
        if (presenterImpl.view.isEnabled()) {
            presenterImpl.view.showCancelled();
        }
    }

    private void onRecordClicked(View v) {
        if (!isAdded()) {
            return;
        }
        MediaSourcePresenterImpl presenterImpl = (MediaSourcePresenterImpl) presenter;
        if (presenterImpl.view.isEnabled()) {
            presenterImpl.view.showLoading();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // For request code 7, the presenter is finished if call permissions are still missing
            // after the user's answer.
            case 7:
                boolean callPermissionsGranted = UjetUtils.hasCallPermissions(getActivity());

                if (!callPermissionsGranted) {
                    ((MediaSourcePresenterImpl) presenter).onFinished();
                }

                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
