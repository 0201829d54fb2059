/*
 * Lets the user supply one video, either picked from another app through a content chooser or
 * recorded with a camera, and passes the resulting file path to the presenter's dispatcher.
 * onCreate builds the VideoController, onResume starts it, and onCreateDialog wires two buttons
 * that call back through the presenter's view. Three request codes route activity results into one
 * onActivityResult, where the system-camera fallback relies on systemCameraFile being set just
 * before that camera is launched. Every accepted file must be at most LIMIT_VIDEO_FILE_SIZE bytes,
 * and failures go through handleFailure, which shows an error and cancels the presenter.
 */
package co.lorbemex.android.app.request.video.source;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import co.lorbemex.android.AppConfig;
import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.CallWaitView;
import co.lorbemex.android.CameraRecorderBuilder;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.FileUtil;
import co.lorbemex.android.Logger;
import co.lorbemex.android.R;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.SmartActionsFactory;
import co.lorbemex.android.UjetUtils;
import co.lorbemex.android.VideoController;
import co.lorbemex.android.VideoSourceSelectCallback;
import co.lorbemex.android.VideoSmartAction;
import co.lorbemex.android.app.request.video.preview.VideoPreviewDialogFragment;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * This is a modal dialog that you can select the source of video by taking or picking.
 * Here are sources.
 * - Take a video in real-time and select a video from media storage.
 */
public class VideoSourceDialogFragment extends BaseDialogFragment implements CallWaitView {

    /**
     * Distinct request codes let onActivityResult tell a gallery pick, an in-app recording and the
     * system-camera fallback apart.
     */
    private static final int SELECT_VIDEO = 12001;
    private static final int TAKE_VIDEO = 12002;
    private static final int SYSTEM_CAMERA = 12003;
    private static final int PERMISSION_REQUEST_CODE = 7;
    /**
     * Size ceiling in bytes, used for both recorded and picked videos: 20,000,000 bytes is
     * accepted, 20,000,001 is rejected.
     */
    private static final long LIMIT_VIDEO_FILE_SIZE = 20000000L;

    public VideoController presenter;

    /**
     * Set only just before the system camera is launched and cleared when its result is handled,
     * so a later result cannot reuse an older file.
     */
    private File systemCameraFile;

    @Keep
    public VideoSourceDialogFragment() {
    }

    /**
     * Opens a chooser for any video MIME type, asking for a single item; the pick comes back under
     * SELECT_VIDEO.
     */
    @Override
    public void onCallEnded() {
        PackageManager packageManager = getActivity().getPackageManager();
        Intent videoIntent = new Intent(Intent.ACTION_GET_CONTENT);
        videoIntent.setType("video/*");

        // Checking resolveActivity first avoids starting an intent that no installed app can
        // handle, which would otherwise throw.
        if (videoIntent.resolveActivity(packageManager) != null) {
            videoIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            startActivityForResult(videoIntent, SELECT_VIDEO);
        } else {
            final String msg = "No apps are available for getting a video";
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            Logger.warning(msg);
        }
    }

    @Override
    public void showVideoSelectError() {
        // The fragment may already be detached when this runs, and both getString and Toast need a
        // live activity.
        if (getActivity() == null) {
            return;
        }

        final String msg = getActivity().getString(R.string.ujet_video_select_error_android);
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean isEnabled() {
        return isAdded();
    }

    /**
     * Asks for media permissions only while the call-permission check fails; the answer arrives in
     * onRequestPermissionsResult.
     */
    @Override
    public void onRetry() {
        if (!UjetUtils.hasCallPermissions(getActivity())) {
            UjetUtils.requestMediaPermissions(this);
        }
    }

    @Override
    public void close() {
        presenter.cancel();
    }

    /**
     * Does nothing once the fragment is detached, because the helper needs a live activity.
     */
    @Override
    public void showMessage(String text) {
        FragmentActivity activity = getActivity();
        if (activity != null && isAdded()) {
            UjetUtils.setLocaleFromTag(activity, text);
        }
    }

    /**
     * Prepares a cache subdirectory, picks a camcorder profile and starts the in-app recorder; any
     * setup failure shows a toast and returns without recording.
     */
    @Override
    public void showWaiting() {
        File cacheDir = getActivity().getCacheDir();
        File saveDir = new File(cacheDir, "UjetMovies");

        // Recreate file directory if the directory is file format unexpectedly.
        if (saveDir.exists()) {
            // If a plain file occupies the directory path, it is deleted and recreated as a
            // directory; failing either step aborts.
            if (!saveDir.isDirectory() && (!saveDir.delete() || !saveDir.mkdirs())) {
                final String msg = "Can't create a directory to save a video";
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                Logger.warning(msg);
                return;
            }
        } else if (!saveDir.mkdirs()) {
            final String msg = "Can't create a directory to save a video";
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            Logger.warning(msg);
            return;
        }

        // Profiles are tried in a fixed preference order (720P, then 480P, then 1080P, then HIGH),
        // so a device that has both 720P and 1080P records at 720P.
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
            // Last resort: scans the quality constants upward from QUALITY_LOW to QUALITY_2160P
            // and takes the first one the device reports.
            final int BEGIN_PROFILE = CamcorderProfile.QUALITY_LOW;
            final int END_PROFILE = CamcorderProfile.QUALITY_2160P;

            for (int i = BEGIN_PROFILE; i <= END_PROFILE; i++) {
                if (CamcorderProfile.hasProfile(i)) {
                    profile = CamcorderProfile.get(i);
                    break;
                }
            }
        }

        if (profile == null) {
            final String msg = "There is no available Camcorder profile";
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            Logger.warning(msg);
            return;
        }

        // Frame size comes from the chosen profile, so the aspect ratio set below follows it, for
        // example 1280 by 720 gives 1280 / 720.0, about 1.78.
        final int width = profile.videoFrameWidth;
        final int height = profile.videoFrameHeight;

        // Configures recording of video without audio into saveDir, stopping at the same byte
        // limit used for picked files, and starting automatically.
        CameraRecorderBuilder builder = new CameraRecorderBuilder(this);
        builder.recordVideo = true;
        builder.recordAudio = false;
        // setOutputFile returns the builder, and the result is reassigned so the following field
        // settings apply to that instance.
        builder = builder.setOutputFile(saveDir);
        builder.showPreview = false;
        builder.muteAudio = false;
        builder.saveToGallery = true;
        builder.useFrontCamera = false;
        builder.focusEnabled = false;
        builder.zoomEnabled = false;
        builder.frameRate = profile.videoFrameRate;
        builder.quality = profile.quality;
        builder.frameHeight = height;
        builder.aspectRatio = width / (float) height;
        builder.maxFileSize = LIMIT_VIDEO_FILE_SIZE;
        builder.autoStart = true;

        // The recording result is handled under TAKE_VIDEO in onActivityResult.
        builder.start(TAKE_VIDEO);
    }

    @Override
    public void showVideoPreview() {
        UjetUtils.replaceDialog(this, new VideoPreviewDialogFragment(), "VideoPreviewDialogFragment");
    }

    /**
     * The presenter is started on every resume, not only the first, so it also runs again after
     * returning from a camera or a chooser.
     */
    @Override
    public void onResume() {
        super.onResume();

        presenter.start();
    }

    @Override
    public void hideWaiting() {
        dismiss();
    }

    /**
     * Only this request code is checked; the permissions are re-read rather than taken from
     * grantResults, and the presenter is cancelled if they are still missing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean granted = UjetUtils.hasCallPermissions(getActivity());
            if (!granted) {
                presenter.cancel();
            }
        }
    }

    /**
     * Dispatches on request code; recorded files go through handleRecordedFile, while picked
     * videos are resolved to a local path and size first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == TAKE_VIDEO) {
            // Called before the result code is checked, so it runs for cancelled recordings too.
            presenter.selectVideo();

            if (resultCode == Activity.RESULT_OK) {
                Uri contentUri = data.getData();
                if (contentUri == null) {
                    handleFailure();
                    Logger.warning("Recorded video data doesn't exist");
                    return;
                }

                Logger.debug("Recorded video data: %s", contentUri);

                // The recorder's returned URI is treated as a file path, so only its path part is
                // used to build the File.
                String filename = contentUri.getPath();
                if (TextUtils.isEmpty(filename)) {
                    Logger.warning("Filename of recorded video is null");
                    handleFailure();
                    return;
                }

                File recordedFile = new File(filename);
                handleRecordedFile(recordedFile);
            } else if (data != null && data.hasExtra("mcam_error")) {
                // Video recording failed, let's trigger system camera.
                boolean hasActivity = false;

                // Fallback when the recorder reports the "mcam_error" extra: launch the system
                // camera and have it write into a temp .mp4 under the app's external Movies
                // directory.
                Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                PackageManager packageManager = getActivity().getPackageManager();
                if (videoIntent.resolveActivity(packageManager) != null) {
                    // Create the File where the video should go
                    File file = null;
                    try {
                        file = File.createTempFile("ujet_video_",
                                ".mp4",
                                getActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES));
                    } catch (Exception ex) {
                        String msg = "Can't create a file to save a video";
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                        Logger.warning(ex, msg);
                        return;
                    }

                    // Continue only if the File was successfully created
                    if (file != null) {
                        // Remembered so the SYSTEM_CAMERA result can find the file even if the
                        // camera app returns no data.
                        systemCameraFile = file;
                        // The authority is the package name plus ".ujet.fileprovider", for example
                        // "com.example.app.ujet.fileprovider" for that package.
                        final String authority = String.format("%s.ujet.fileprovider", getActivity().getPackageName());
                        Uri uri = FileProvider.getUriForFile(getActivity(), authority, file);
                        videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        // Per MediaStore, quality 1 asks for high quality; the size limit matches
                        // the one applied to picked files, and the duration limit is passed as 8.
                        videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        videoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, LIMIT_VIDEO_FILE_SIZE);
                        videoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 8);

                        // Every activity that can handle the capture intent gets read and write
                        // access to the content URI, since the target file lives in this app's own
                        // storage.
                        List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(videoIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            getActivity().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        startActivityForResult(videoIntent, SYSTEM_CAMERA);
                        hasActivity = true;
                    }
                }

                // The resource message is shown after the system camera is launched; the plain
                // message is shown only when no camera app could be used.
                if (hasActivity) {
                    Toast.makeText(getActivity(), R.string.ujet_video_fail_to_open_camera_android, Toast.LENGTH_LONG).show();
                } else {
                    final String msg = "No apps are available for taking a photo";
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                }
            } else {
                Logger.discard("Canceled recording a video");
            }
        } else if (requestCode == SYSTEM_CAMERA) {
            // As with TAKE_VIDEO, this runs whatever the result code is.
            presenter.selectVideo();

            if (resultCode == Activity.RESULT_OK) {
                // The remembered temp file takes priority over any URI the camera returns, and it
                // is cleared before handling so it is used at most once.
                if (systemCameraFile != null) {
                    File recordedFile = systemCameraFile;
                    systemCameraFile = null;
                    handleRecordedFile(recordedFile);
                } else if (data != null && data.getData() != null) {
                    Uri contentUri = data.getData();
                    // The recorded file is stored under the app's external files directory.
                    File internalFile = getActivity().getExternalFilesDir(null);
                    if (internalFile != null) {
                        // The returned URI path is resolved under the external files directory and
                        // accepted only if its canonical form stays inside it, so a path like
                        // "/../x" is rejected.
                        File recordedFile = new File(internalFile, contentUri.getPath());
                        if (isInsideDirectory(internalFile, recordedFile)) {
                            handleRecordedFile(recordedFile);
                        } else {
                            Logger.warning("Recorded video path is outside the save directory");
                            handleFailure();
                        }
                    } else {
                        Logger.warning("Can't get save directory path");
                        handleFailure();
                    }

                    // Takes back the URI grants for the returned URI once its result has been
                    // handled.
                    getActivity().revokeUriPermission(contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    handleFailure();
                    Logger.warning("Recorded video data doesn't exist");
                }
            }
        } else if (requestCode == SELECT_VIDEO) {
            // Unlike the camera branches, a cancelled pick does not reach selectVideo.
            if (resultCode == Activity.RESULT_OK) {
                presenter.selectVideo();

                Uri uri = data.getData();
                Logger.debug("Selected video data: %s (expected URI)", data.getData());

                MediaInfo mediaInfo;
                // On API 29 and above the content is always copied to a temp file; older devices
                // first try the DATA column path and copy only if that file is missing.
                if (Build.VERSION.SDK_INT >= 29) {
                    mediaInfo = convertToTempFile(uri, getActivity().getContentResolver().getType(uri));
                } else {
                    // The device is below API 29
                    String[] filePathColumn = new String[]{
                            MediaStore.MediaColumns.DATA,
                            MediaStore.MediaColumns.SIZE,
                            MediaStore.MediaColumns.MIME_TYPE
                    };

                    // A query failure is only logged; the null cursor below then makes the
                    // selection fail.
                    Cursor cursor = null;
                    try {
                        cursor = getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);
                    } catch (Exception e) {
                        // Exception case: e.g. FileNotFoundException
                        Logger.warning("Failed to resolve the content", e);
                    }

                    if (cursor == null) {
                        // Cursor couldn't be resolved for this uri.
                        Logger.warning("Couldn't resolve uri %s", uri);
                        mediaInfo = null;
                    } else {
                        try {
                            // DATA may be absent (index -1) and then yields a null path, while a
                            // missing SIZE or MIME_TYPE column throws IllegalArgumentException,
                            // which is caught below.
                            int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                            int columnIndexSize = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);
                            int columnIndexMimeType = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE);
                            // If the cursor is empty, the getString and getLong calls below throw
                            // an index-out-of-bounds exception, which the catch turns into a
                            // failure.
                            cursor.moveToFirst();
                            String mimeType = cursor.getString(columnIndexMimeType);
                            String filePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                            long fileSize = cursor.getLong(columnIndexSize);

                            // A reported path that does not exist on disk falls back to copying
                            // the content into a temp file of the reported MIME type.
                            if (FileUtil.fileExists(filePath)) {
                                mediaInfo = new MediaInfo(filePath, fileSize);
                            } else {
                                Logger.debug("Couldn't find file with content resolver %s", uri);
                                mediaInfo = convertToTempFile(uri, mimeType);
                            }
                        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                            Logger.warning("Failed to get information", e);
                            mediaInfo = null;
                        } finally {
                            UjetUtils.closeQuietly(cursor);
                        }
                    }
                }

                if (mediaInfo == null) {
                    handleFailure();
                } else {
                    Logger.debug("Selected video information: %s", mediaInfo);

                    // Size 0 through LIMIT_VIDEO_FILE_SIZE inclusive is uploaded; anything larger
                    // only shows the too-big toast, without cancelling the presenter.
                    if (mediaInfo.fileSize >= 0 && mediaInfo.fileSize <= LIMIT_VIDEO_FILE_SIZE) {
                        presenter.dispatcher.addVideo(mediaInfo.filePath, false, new VideoSourceSelectCallback(presenter));
                    } else {
                        Toast.makeText(getActivity(), R.string.ujet_video_select_file_too_big_android, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * When there is no context, the presenter stays unset; otherwise it receives this fragment as
     * its view along with the repositories, executor and call session from the service locator.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getContext();
        if (context == null) {
            return;
        }

        presenter = new VideoController(
                LocalRepository.getInstance(context, AppConfig.INSTANCE),
                ServiceLocator.createMainComponent(context),
                UjetInternal.getCurrentUploadRepository(context),
                SmartActionsFactory.INSTANCE.getAction(VideoSmartAction.class),
                this,
                ServiceLocator.provideExecutor(),
                ServiceLocator.createCallSession(context));
    }

    /**
     * The title is a fixed string during an ongoing agent smart-action request; otherwise it is
     * the gateway title, falling back to a default string when empty.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title;
        if (presenter.repository.isOngoingSmartActionAgentRequest()) {
            title = getContext().getString(R.string.ujet_video_title);

        } else {
            title = presenter.gateway.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = getContext().getString(R.string.ujet_in_app_ivr_call_send_media_video);
            }
        }

        DialogBuilder builder = createRouter();
        builder.contentHeight = R.layout.ujet_dialog_video_source;
        builder.message = title;
        builder.contentType = -2;
        builder.gravity = Gravity.CENTER;
        builder.setMessageVisible(false);

        // The description view is hidden when the gateway gives no description, and otherwise
        // styled with the app's link and text colors.
        Dialog dialog = builder.createDialog();
        TextView description = (TextView) dialog.findViewById(R.id.description);
        String descriptionText = presenter.gateway.getDescription();
        if (TextUtils.isEmpty(descriptionText)) {
            description.setVisibility(View.GONE);
        } else {
            description.setVisibility(View.VISIBLE);
            UjetUtils.applyRemoteLinkColor(getPresenter(), description);
            description.setTextColor(getPresenter().getTextColor());
            description.setText(descriptionText);
        }

        final ImageView imageView = (ImageView) dialog.findViewById(R.id.icon);
        imageView.setColorFilter(getPresenter().iconTintColor());

        FancyButton selectLibrary = (FancyButton) dialog.findViewById(R.id.select_library);
        UjetUtils.stylePrimaryButton(getPresenter(), selectLibrary);
        // Both buttons go through the presenter's view and do nothing once isEnabled reports the
        // fragment is no longer added; this one opens the video chooser.
        selectLibrary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.view.isEnabled()) {
                    presenter.view.onCallEnded();
                }
            }
        });

        FancyButton takeVideo = (FancyButton) dialog.findViewById(R.id.take_video);
        UjetUtils.stylePrimaryButton(getPresenter(), takeVideo);
        // Starts the in-app recorder set up in showWaiting.
        takeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.view.isEnabled()) {
                    presenter.view.showWaiting();
                }
            }
        });

        return dialog;
    }

    /**
     * Shared failure path: shows the select-error toast, then cancels the presenter.
     */
    public final void handleFailure() {
        showVideoSelectError();

        presenter.cancel();
    }

    /**
     * Test the recorded file is available and set it as upload file.
     */
    public final void handleRecordedFile(File recordedFile) {
        // Rejects a path that is missing or is a directory, so a failed recording goes through
        // handleFailure.
        if (!recordedFile.isFile()) {
            Logger.warning("The file of recorded file doesn't exists");
            handleFailure();
            return;
        }

        String filename = recordedFile.getName();
        Logger.debug("Recorded video name: %s", filename);

        // Applies the same inclusive byte limit as picked videos; an oversized file only shows a
        // toast and is not uploaded.
        long fileSize = recordedFile.length();
        if (fileSize < 0 || fileSize > LIMIT_VIDEO_FILE_SIZE) {
            Toast.makeText(getActivity(), R.string.ujet_video_select_file_too_big_android, Toast.LENGTH_LONG).show();
            return;
        }

        // Recorded files are passed with true, while gallery picks in onActivityResult pass false.
        presenter.dispatcher.addVideo(recordedFile.getAbsolutePath(), true, new VideoSourceSelectCallback(presenter));
    }

    /**
     * Compares canonical paths, so symbolic links and ".." segments are resolved before the check.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String directoryPath = directory.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Appending the separator keeps a sibling such as "/data/files2/a.mp4" from matching
            // "/data/files", and also makes the directory itself count as outside.
            return filePath.startsWith(directoryPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies the content behind the URI into a new cache file and reports its absolute path and
     * length; it returns null if the stream cannot be opened, the copy fails, or no file results.
     */
    public final MediaInfo convertToTempFile(Uri uri, String mimeType) {
        Logger.debug("convert temp file %s [%s]", uri, mimeType);
        MediaInfo mediaInfo = null;
        File tempFile;
        InputStream inputStream = null;
        try {
            inputStream = getActivity().getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                Logger.warning("Failed to open input stream");
                return null;
            }

            // Any MIME type containing "image" gets ".jpg"; everything else, including a null
            // type, gets ".mp4".
            String extension = mimeType != null && mimeType.contains("image") ? ".jpg" : ".mp4";
            tempFile = File.createTempFile("temp", extension, getActivity().getCacheDir());
            FileUtil.copyStream(inputStream, tempFile);
            if (tempFile.isFile()) {
                mediaInfo = new MediaInfo(tempFile.getAbsolutePath(), tempFile.length());
            } else {
                Logger.warning("Failed to write temp upload file");
                return null;
            }
        } catch (FileNotFoundException e) {
            // Both exception paths only log and fall through, returning the still-null mediaInfo.
            Logger.debug(e, "Upload file not found %s", uri);
        } catch (IOException e) {
            Logger.debug(e, "Error write temp file");
        } finally {
            // Runs on every path, including the early returns, so the input stream is closed
            // whenever it was opened.
            UjetUtils.closeQuietly((Closeable) inputStream);
        }

        return mediaInfo;
    }

    /**
     * Holds the local path and byte size used for the size check and the upload call; toString
     * feeds the debug log.
     */
    public class MediaInfo {
        public String filePath;
        public long fileSize;

        public MediaInfo(String filePath, long fileSize) {
            this.filePath = filePath;
            this.fileSize = fileSize;
        }

        @Override
        public String toString() {
            return "[MediaInfo] filename : " + filePath + ", fileSize : " + fileSize;
        }
    }
}
