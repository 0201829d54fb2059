/*
 * Gives access to frame data as bitmaps, byte arrays and thumbnails, plus a timestamp.
 */
package camera2;

import android.graphics.Bitmap;

public interface FrameSource {
    Bitmap getBitmap(int i);

    byte[] getImageBytes(int i);

    Bitmap getThumbnail(int i);

    long getTimestamp();
}
