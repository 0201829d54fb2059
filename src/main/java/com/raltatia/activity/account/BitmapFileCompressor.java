package com.raltatia.activity.account;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;

/**
 * Helper for retrieving scaled down images that use less memory, and for writing them to cache files.
 */
public class BitmapFileCompressor {
    private final Context context;
    private final int jpegQuality;

    public BitmapFileCompressor(Context context) {
        // Default JPEG quality is 90.
        this(context, 90);
    }

    public BitmapFileCompressor(Context context, int jpegQuality) {
        this.context = context;
        this.jpegQuality = jpegQuality;
    }

    private static String guessMimeType(String fileUrl) {
        // Spaces would break the extension lookup, so they become underscores first. An unknown
        // extension gives a null type.
        fileUrl = fileUrl.replace(' ', '_');
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileUrl);
        String type = null;
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static MediaType getMediaType(File photoFile) {
        String mediaType = guessMimeType(photoFile.getPath());
        // Null when no MIME type is known for the file's extension.
        return mediaType == null ? null : MediaType.parse(mediaType);
    }
    /**
     * Creates a scaled (smaller dimensioned bitmap) of the same bitmap.
     * If the bitmap's longest side is already shorter, the bitmap is returned as it is.
     * @param original bitmap to scale down
     * @param maxSize max size in pixels on the longest side
     * @return a new Bitmap that may or may not scaled down according {@see maxSize}
     */
    public static Bitmap scaleToFit(Bitmap original, int maxSize) {
        // Returns the same instance when it already fits, so it is not always a new bitmap.
        if (original.getWidth() <= maxSize && original.getHeight() <= maxSize) {
            return original;
        }
        // The smaller ratio keeps the aspect and fits both sides. With maxSize 1000, 4000x3000
        // gives ratio 0.25 and a 1000x750 result. The int cast truncates, so a side can come out
        // one pixel short.
        double ratio = Math.min(
                ((double)maxSize) / original.getWidth(),
                ((double)maxSize) / original.getHeight()
        );
        return Bitmap.createScaledBitmap(
                original,
                (int) (ratio * original.getWidth()),
                (int) (ratio * original.getHeight()),
                /* filter: */ false
        );
    }

    /**
     * Returns the largest power-of-two divisor for use in downscaling a bitmap
     *
     * @param options the options used during decoding
     * @param reqWidth the requested maximum width
     * @param reqHeight the requested maximum height
     * @return the sample size to decode with
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        int scale = 1;

        int height = options.outHeight;
        int width = options.outWidth;

        // Doubles the scale while both halved sides still reach the request, which keeps both
        // decoded sides at or above it. For 4000x3000 with 1000x1000 the result is 2, so the
        // decode is 2000x1500. It returns 1 when the image already fits.
        if (height > reqHeight || width > reqWidth) {
            height /= 2;
            width /= 2;
            while ((height / scale) >= reqHeight && (width / scale) >= reqWidth) {
                scale *= 2;
            }
        }

        return scale;
    }

    /**
     * Decode a bitmap from the content resolver-backed inputstream stream and use the options to
     * reduce the memory usage.
     *
     * @param content  the content resolver
     * @param contentUri the content provider URI
     * @param reqSize the square bitmap size in pixels
     * @return the decoded, downsampled bitmap
     * @throws IOException if the content cannot be read
     */
    public static Bitmap decodeSampledBitmap(ContentResolver content, Uri contentUri,  int reqSize) throws IOException {
        // The stream is opened twice because the bounds pass consumes it.
        InputStream is = content.openInputStream(contentUri);

        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decode bounds only; should be fast
        o.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeStream(is, null, o);
        is.close();

        // Decode image size, but scale it down
        o.inSampleSize = calculateInSampleSize(o, reqSize, reqSize);
        // Must be cleared, or the second decode would also return no bitmap.
        o.inJustDecodeBounds = false;
        is = content.openInputStream(contentUri);

        // Null when the content cannot be decoded as an image.
        Bitmap original = BitmapFactory.decodeStream(is, null, o);
        is.close();

        return original;
    }

    private File createCacheTempFile() {
        return createTempFileIn(context.getCacheDir());
    }

    private File createTempFileIn(File directory) {
        try {
            // The timestamp prefix meets createTempFile's minimum of three characters. This
            // returns null on IOException.
            return File.createTempFile(String.valueOf(System.currentTimeMillis()), ".jpg", directory);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public File createPicturesTempFile() {
        // A Pictures subfolder inside the app cache dir, not shared storage.
        File baseDir = new File(context.getCacheDir(), Environment.DIRECTORY_PICTURES);

        if (!baseDir.isDirectory()) {
            //  if the folder doesn't exist, then create it.
            baseDir.mkdirs();
        }
        return createTempFileIn(baseDir);
    }

    public File saveAsJpeg(Bitmap bmp) throws IOException {
        // The file is left in the cache dir. Nothing here deletes it.
        File tempFile = createCacheTempFile();
        if (tempFile == null) {
            throw new IOException("Could not create temp file in cache dir");
        }
        FileOutputStream fos = new FileOutputStream(tempFile);
        bmp.compress(Bitmap.CompressFormat.JPEG, jpegQuality, fos);
        fos.close();
        return tempFile;
    }
}
