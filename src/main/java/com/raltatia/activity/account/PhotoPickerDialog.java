/*
 * Shows a dialog listing every app that can take a photo and, unless the useCameraOnly argument is
 * set, every app that can pick an image. Choosing an entry checks the matching runtime permission.
 * If the permission is missing, the dialog reports a cancel, stores the entry's index and requests
 * it; otherwise it starts that app for a result. onActivityResult puts a file path into the result
 * Intent, copying gallery images into a compressed local JPEG when no path resolves. It then
 * passes the outcome to a PaymentsNavigation receiver or to the target fragment. The temp file
 * path, waiting flag and pending index are saved and restored across recreation.
 */
package com.raltatia.activity.account;

import javax.inject.Inject;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.raltatia.android.R;
import com.raltatia.util.ViewUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.raltatia.feature.inspection.MediaConnector;

import api.keys.AppConfig;

/**
 * Dialog that lets the user take a photo with the camera or pick one from the gallery, and hands
 * the result to the target fragment or to the activity.
 */
public class PhotoPickerDialog extends HiltPhotoPickerDialogBase {
    /**
     * True while another app or a permission prompt is pending, and cleared when a result arrives.
     * While true, onDismiss skips the superclass dismissal.
     */
    private boolean waitingForActivityResult = false;
    /**
     * Position of the entry chosen before a permission request, read back by
     * onRequestPermissionsResult from a rebuilt list. A value of -1 means no entry has been
     * chosen.
     */
    private int pendingPhotoIndex = -1;
    /**
     * Set from the useCameraOnly argument in onCreate. When true, only camera apps are listed.
     */
    private boolean cameraOnly = false;
    /**
     * Absolute path of the temp file the camera writes into. It is created once, reused on every
     * list rebuild and restored from saved state, so the case 1000 result points at the file the
     * camera was given.
     */
    private String lastFilePath;
    /**
     * Starts as the camera output URI and is replaced by the picked URI on gallery results. This
     * is the value PaymentsNavigation receivers get through handleUri.
     */
    private Uri photoUri;

    /**
     * Used only through isPermissionGranted, checked against the host activity.
     */
    @Inject
    protected AppConfig permissionChecker;

    /**
     * Maps a picked content URI to a file path. A null result triggers the decode-and-copy
     * fallback in onActivityResult.
     */
    @Inject
    MediaConnector fileResolver;

    /**
     * Adapter that shows each entry's app label and icon, loaded from its ResolveInfo.
     */
    private static class PhotoPickerAdapter extends ArrayAdapter<PhotoPickerItem> {
        /**
         * Field initializers run after the ArrayAdapter constructor, so getContext already returns
         * the context passed in.
         */
        private final PackageManager packageManager = getContext().getPackageManager();
        private final int iconSize = getContext().getResources().getDimensionPixelSize(
                com.raltatia.android.R.dimen.activity_horizontal_margin
        );

        public PhotoPickerAdapter(Context context, int resource, List<PhotoPickerItem> objects) {
            // Passing R.id.app_name lets the base adapter find a TextView for its default text;
            // getView then overwrites that text with the app label.
            super(context, resource, R.id.app_name, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base adapter inflates or recycles the row from convertView.
            View view = super.getView(position, convertView, parent);
            TextView textView = (TextView) view.findViewById(R.id.app_name);
            ImageView imageView = (ImageView) view.findViewById(R.id.app_icon);

            PhotoPickerItem item = getItem(position);
            CharSequence label = item.resolveInfo.loadLabel(packageManager);
            Drawable icon = item.resolveInfo.loadIcon(packageManager);

            textView.setText(label);
            imageView.setImageDrawable(icon);

            return view;
        }
    }

    /**
     * Pairs an Intent aimed at one specific app with the ResolveInfo used to display that app.
     */
    private static class PhotoPickerItem {
        public Intent intent;
        public ResolveInfo resolveInfo;

        public static PhotoPickerItem fromResolveInfo(Intent inputIntent, ResolveInfo resolveInfo) {
            PhotoPickerItem item = new PhotoPickerItem();
            String packageName = resolveInfo.activityInfo.packageName;
            // Copying leaves the shared source intent, including extras such as the camera output
            // URI, untargeted for the next entry.
            item.intent = new Intent(inputIntent);
            // Component and package together pin the launch to exactly the activity that was
            // listed.
            item.intent.setComponent(
                    new ComponentName(
                            resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name
                    )
            );
            item.intent.setPackage(packageName);
            item.resolveInfo = resolveInfo;
            return item;
        }

        /**
         * 1000 for camera capture, 1001 for everything else. onActivityResult switches on these
         * codes to decide how to read the result.
         */
        public int getRequestCode() {
            if (isCameraCapture()) {
                return 1000;
            } else {
                return 1001;
            }
        }

        public boolean isCameraCapture() {
            return MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction());
        }

        public boolean isGalleryPick() {
            return Intent.ACTION_GET_CONTENT.equals(intent.getAction());
        }
    }

    /**
     * Reports a cancellation. A PaymentsNavigation target or host gets handleDone, and any other
     * target fragment gets RESULT_CANCELED with null data under its target request code. With no
     * target and a host that is not PaymentsNavigation, nothing is reported.
     */
    private void cancel() {
        if (getTargetFragment() != null) {
            if (getTargetFragment() instanceof PaymentsNavigation) {
                ((PaymentsNavigation) getTargetFragment()).handleDone();
            } else {
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
            }
        } else if (getActivity() instanceof PaymentsNavigation) {
            ((PaymentsNavigation) getActivity()).handleDone();
        }
    }

    private boolean hasCameraPermission() {
        return this.permissionChecker.isPermissionGranted(this.getActivity(), Manifest.permission.CAMERA);
    }

    private boolean hasReadMediaPermission() {
        return this.permissionChecker.isPermissionGranted(this.getActivity(), Manifest.permission.READ_MEDIA_IMAGES);
    }

    private boolean hasStoragePermission() {
        return this.permissionChecker.isPermissionGranted(this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Shares request code 102 with the storage request; onRequestPermissionsResult tells them
     * apart by SDK level.
     */
    private void requestReadMediaPermission() {
        this.requestPermissions(
                new String[] { Manifest.permission.READ_MEDIA_IMAGES },
                102
        );
    }

    private void requestStoragePermission() {
        this.requestPermissions(
                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                102
        );
    }

    /**
     * Request code 101 routes the grant to the camera branch of onRequestPermissionsResult.
     */
    private void requestCameraPermission() {
        this.requestPermissions(
                new String[] { Manifest.permission.CAMERA },
                101
        );
    }

    /**
     * Rebuilt on each dialog creation and each permission result. Camera apps come first, then
     * image pickers, each in package manager query order.
     */
    private List<PhotoPickerItem> buildPickerItems() {
        List<PhotoPickerItem> items = new ArrayList<PhotoPickerItem>();
        PackageManager packageManager = getActivity().getPackageManager();
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file;
        // Reuse keeps one file across recreation and permission round trips, so the path handed
        // back in case 1000 matches the camera's output target.
        if (lastFilePath == null) {
            file = new BitmapFileCompressor(getActivity()).createPicturesTempFile();
            lastFilePath = file.getAbsolutePath();
        } else {
            file = new File(lastFilePath);
        }

        // Add a file path for the camera to record a result to
        photoUri = ViewUtil.getPhotoUri(getContext(), file);
        // Camera apps write the full image to this URI, and each copied camera intent carries the
        // extra.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(cameraIntent, 0)) {
            items.add(PhotoPickerItem.fromResolveInfo(cameraIntent, resolveInfo));
        }

        // Camera-only mode stops before querying image pickers, so the list holds only capture
        // apps.
        if (cameraOnly) {
            return items;
        }

        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        // Accepts any image MIME subtype.
        photoPickerIntent.setType("image/*");

        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(photoPickerIntent, 0)) {
            items.add(PhotoPickerItem.fromResolveInfo(photoPickerIntent, resolveInfo));
        }

        return items;
    }

    private void launchPickerItem(PhotoPickerItem item) {
        // Set before launching so the dismissal that follows does not go through the superclass
        // onDismiss while the other app runs.
        waitingForActivityResult = true;
        startActivityForResult(item.intent, item.getRequestCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared first so any dismiss below is no longer suppressed in onDismiss.
        waitingForActivityResult = false;
        // Example: the user backs out of the camera with a PaymentsNavigation host and a target
        // fragment. The host gets handleDone here, then cancel() reports to the target as well.
        if (resultCode != Activity.RESULT_OK) {
            FragmentActivity activity = getActivity();
            // For a PaymentsNavigation host the dialog is dismissed here; the host's handleDone is
            // called here only with a target fragment, since otherwise cancel() below calls it.
            if (activity instanceof PaymentsNavigation) {
                dismiss();
                if (getTargetFragment() != null) {
                    ((PaymentsNavigation) activity).handleDone();
                }
            }
            cancel();
            return;
        }

        // On success the dialog closes before the result is processed.
        dismiss();

        // A null result Intent is replaced so the file path can still be set on it in both cases.
        if (data == null) {
            data = new Intent();
        }

        switch (requestCode) {
            case 1001:
                // Gallery pick: use the resolved file path, or copy the image into a local file.
                photoUri = data.getData();

                // A null URI leaves data without a path and photoUri null, but the result is still
                // forwarded below.
                if (photoUri != null) {
                    String resolvedFilePath = fileResolver.resolveFilePath(photoUri);
                    if (resolvedFilePath != null) {
                        // The resolved plain file path, not the content URI, becomes the result
                        // data.
                        data.setData(Uri.parse(resolvedFilePath));
                    } else {
                        try {
                            // Decodes a downsampled bitmap with 2048 as the bound and scales it to
                            // fit 2048. It then saves the scaled image as a JPEG through a
                            // compressor built with 40, and recycles both bitmaps after saving.
                            Bitmap original = BitmapFileCompressor.decodeSampledBitmap(
                                    getActivity().getContentResolver(),
                                    photoUri,
                                    2048
                            );
                            // If decoding yields null, data keeps the picked content URI
                            // unchanged.
                            if (original != null) {
                                Bitmap photo = BitmapFileCompressor.scaleToFit(
                                        original,
                                        2048
                                );
                                BitmapFileCompressor compressor = new BitmapFileCompressor(
                                        getActivity(),
                                        40
                                );
                                File file = compressor.saveAsJpeg(photo);
                                photo.recycle();
                                original.recycle();
                                data.setData(Uri.parse(file.getAbsolutePath()));
                            }
                        } catch (IOException exception) {
                            exception.printStackTrace();
                            // After a read or write failure, the receiver gets a successful result
                            // whose data is null.
                            data.setData(null);
                        }
                    }
                }
                break;
            case 1000:
                // Camera capture: the photo was written to the prepared file.
                data.setData(Uri.parse(lastFilePath));
                break;
        }

        // PaymentsNavigation receivers get photoUri, while other target fragments get the data
        // Intent carrying the file path. Because of the return, super.onActivityResult runs only
        // when there is no target fragment.
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            if (targetFragment instanceof PaymentsNavigation) {
                ((PaymentsNavigation) targetFragment).handleUri(photoUri);
            } else {
                getTargetFragment().onActivityResult(requestCode, resultCode, data);
            }
            return;
        } else if (getActivity() instanceof PaymentsNavigation) {
            ((PaymentsNavigation) getActivity()).handleUri(photoUri);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Canceling the dialog itself is reported the same way as a canceled picker app.
        cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key yields false, so the full list is the default.
            cameraOnly = getArguments().getBoolean("useCameraOnly");
        }
    }

    @Override
    public Dialog onCreateDialogImpl(Bundle savedInstanceState) {
        // Restoring before buildPickerItems runs means the rebuilt list reuses the earlier temp
        // file rather than creating a new one.
        if (savedInstanceState != null) {
            lastFilePath = savedInstanceState.getString("last_file_path");
            waitingForActivityResult = savedInstanceState.getBoolean("waiting_for_activity_result");
            pendingPhotoIndex = savedInstanceState.getInt("pending_photo_index");
        }

        final List<PhotoPickerItem> items = buildPickerItems();
        // The host activity supplies the package manager and resources for the rows.
        final PhotoPickerAdapter adapter = new PhotoPickerAdapter(getActivity(), R.layout.item_pick_photo, items);
        SpannableString title = ViewUtil.colorText(
                getActivity(),
                getStringSafely(R.string.pick_photo),
                R.color.system_black
        );

        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before the dialog dismisses after the click, so onDismiss leaves the
                        // fragment in place while a permission prompt or another app is pending.
                        waitingForActivityResult = true;
                        final PhotoPickerItem item = items.get(which);

                        // Each missing-permission branch reports a cancel, stores the index and
                        // requests the permission; the grant is handled in
                        // onRequestPermissionsResult. Below Android 13 (TIRAMISU), a gallery pick
                        // needs WRITE_EXTERNAL_STORAGE; from 13 on, it needs READ_MEDIA_IMAGES.
                        if (item.isCameraCapture() && !hasCameraPermission()) {
                            cancel();
                            pendingPhotoIndex = which;
                            requestCameraPermission();
                        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
                                item.isGalleryPick() &&
                                !hasStoragePermission()
                        ) {
                            cancel();
                            pendingPhotoIndex = which;
                            requestStoragePermission();
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                                item.isGalleryPick() &&
                                !hasReadMediaPermission()
                        ) {
                            cancel();
                            pendingPhotoIndex = which;
                            requestReadMediaPermission();
                        } else {
                            // All required permissions are present, so the chosen app launches
                            // directly with the waiting flag already set.
                            startActivityForResult(
                                    item.intent,
                                    item.getRequestCode()
                            );
                        }
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // While a result is pending, the superclass dismissal is skipped so the fragment stays to
        // receive it.
        if (!waitingForActivityResult) {
            super.onDismiss(dialog);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The list is rebuilt so pendingPhotoIndex selects from the same kinds of entries as when
        // it was stored. Rather than reading grantResults, the permission is checked again.
        final List<PhotoPickerItem> items = buildPickerItems();

        switch (requestCode) {
            case 101:
                // If the permission is still missing, nothing launches; cancel() already ran when
                // the request was made.
                if (hasCameraPermission()) {
                    waitingForActivityResult = true;
                    PhotoPickerItem item = items.get(pendingPhotoIndex);
                    startActivityForResult(item.intent, item.getRequestCode());
                }
                break;
            case 102:
                // Each branch tests only the permission that matches the running SDK level, the
                // same split used when requesting.
                if (
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
                            hasStoragePermission()
                ) {
                    launchPickerItem(items.get(pendingPhotoIndex));
                } else if (
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                            hasReadMediaPermission()
                ) {
                    launchPickerItem(items.get(pendingPhotoIndex));
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys match the ones read back in onCreateDialogImpl.
        super.onSaveInstanceState(outState);

        outState.putString("last_file_path", lastFilePath);
        outState.putBoolean("waiting_for_activity_result", waitingForActivityResult);
        outState.putInt("pending_photo_index", pendingPhotoIndex);
    }
}
