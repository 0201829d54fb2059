/*
 * Shows the still photo at outputUri with retry and confirm buttons, each handing the same URI
 * back to the host. The image is decoded only after the ImageView is measured. A one-shot pre-draw
 * listener reads the EXIF orientation, decodes the bounds, picks a sample size that fits the view,
 * decodes the subsampled bitmap and rotates it upright. The bitmap is held until onDestroyView
 * recycles it. A failed decode shows a toast instead.
 */
package co.lorbemex.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;

public class ImagePreviewFragment extends BaseMediaFragment {

    public ImageView previewView;
    /**
     * A non-null value means a decode already succeeded, so it is not repeated.
     */
    public Bitmap previewBitmap;

    public ImagePreviewFragment() {
    }

    @Override
    public void onClick(View v) {
        // Both buttons pass the inherited outputUri to the host; any other view id is ignored.
        if (v.getId() == R.id.retry) {
            host.handleRetry(outputUri);
        } else if (v.getId() == R.id.confirm) {
            host.finishWithResult(outputUri);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ujet_mcam_fragment_stillshot, container, false);
    }

    @Override
    public void onDestroyView() {
        // Recycling frees the pixel memory at once. The field is nulled only if recycle returns
        // normally, and any throwable is printed and swallowed so teardown always continues.
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            try {
                previewBitmap.recycle();
                previewBitmap = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // With the view cleared, a pre-draw callback arriving after teardown does nothing.
        previewView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        previewView = (ImageView) view.findViewById(R.id.stillshot_imageview);

        confirmButton.setText(host.getConfirmLabelRes());
        retryButton.setText(host.getRetryLabelRes());
        retryButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The image isn't ready for us yet and we have to load/process it asynchronously.
        // This sets up an observer on the ImageView that waits for it to be displayed before
        // scheduling any of the loading/processing of the image. This is important so we then have
        // access to the measured width and height of the ImageView in order to scale the image down.
        previewView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (previewView != null) {
                    // Decoding and the toast run only while the fragment is added; either way the
                    // listener is removed below.
                    if (isAdded()) {
                        int maxWidth = previewView.getMeasuredWidth();
                        int maxHeight = previewView.getMeasuredHeight();

                        // The bitmap is already loaded. Don't bother doing it again
                        if (previewBitmap == null) {
                            final String path = outputUri.getPath();

                            // Stays 0 when the tag is missing, holds any other orientation value
                            // such as a mirrored one, or the file cannot be read.
                            int pictureDegree = 0;
                            try {
                                ExifInterface exif = new ExifInterface(path);
                                int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                switch (exifOrientation) {
                                    case ExifInterface.ORIENTATION_ROTATE_90:
                                        pictureDegree = 90;
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_180:
                                        pictureDegree = 180;
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_270:
                                        pictureDegree = 270;
                                        break;
                                }
                            } catch (IOException e) {
                                Log.e("exif", "Error when trying to get exif data from : " + path, e);
                            }

                            BitmapFactory.Options options = new BitmapFactory.Options();

                            // Image bounds width and height only
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(path, options);
                            // For 90 or 270 degrees the stored sides are swapped to match the
                            // upright image: a 4000x3000 file tagged ROTATE_90 gives width 3000,
                            // height 4000.
                            int width = pictureDegree == 90 || pictureDegree == 270 ? options.outHeight : options.outWidth;
                            int height = pictureDegree == 90 || pictureDegree == 270 ? options.outWidth : options.outHeight;

                            int scaleFactor;

                            // Example: upright 3000x4000 in a 1080x1920 view gives heightScale
                            // round(2.08)=2 and widthScale round(2.78)=3, and the smaller value,
                            // 2, is used. An image that fits both ways keeps 1.
                            if (height > maxHeight || width > maxWidth) {
                                int heightScale = Math.round((float) height / (float) maxHeight);
                                int widthScale = Math.round((float) width / (float) maxWidth);
                                scaleFactor = Math.min(heightScale, widthScale);
                            } else {
                                scaleFactor = 1;
                            }

                            // Loads the bitmap from disk
                            options.inSampleSize = scaleFactor;
                            options.inJustDecodeBounds = false;
                            final Bitmap turnedBitmap = BitmapFactory.decodeFile(path, options);
                            // Cleared before the attempt so that a null decode reaches the error
                            // branch below.
                            previewBitmap = null;
                            if (turnedBitmap != null) {
                                final Matrix mt = new Matrix();
                                // Rotating by the EXIF angle, with filtering, turns the 2000x1500
                                // example into an upright 1500x2000 bitmap.
                                mt.preRotate(pictureDegree);
                                previewBitmap = Bitmap.createBitmap(turnedBitmap, 0, 0, turnedBitmap.getWidth(), turnedBitmap.getHeight(), mt, true);
                            }
                        }

                        // Something went wrong. Display the error to the user.
                        if (previewBitmap == null) {
                            String title = getString(R.string.ujet_mcam_image_preview_error_title);
                            String message = getString(R.string.ujet_mcam_image_preview_error_message);
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        } else {
                            previewView.setImageBitmap(previewBitmap);
                        }
                    }

                    // Removing itself makes the listener run once; later draws keep the bitmap
                    // already set.
                    previewView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
    }
}
