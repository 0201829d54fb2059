/*
 * SurfaceView that shows a live camera preview. The constructor registers it as its own holder's
 * callback. It starts the preview when the surface is created, restarts it on every size or format
 * change, and unregisters itself when the surface is destroyed. onMeasure keeps the preview's
 * aspect ratio once a caller sets previewWidth and previewHeight; while either is zero it takes
 * the full size it is offered.
 */
package co.lorbemex.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A basic Camera preview class
 */
@SuppressLint("ViewConstructor")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    public final SurfaceHolder holder;
    /**
     * Preview size in pixels that onMeasure fits to; a zero in either field turns off aspect-ratio
     * fitting.
     */
    public int previewWidth = 0;
    public int previewHeight = 0;
    public final Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (previewWidth == 0 || previewHeight == 0) {
            setMeasuredDimension(width, height);
        } else {
            // Width the view would need at full height to keep the ratio. With a 640x480 preview
            // in a 1080x1920 slot this gives 640*1920/480 = 2560, which is wider than 1080, so the
            // view becomes 1080 x 480*1080/640 = 810. Multiplying before dividing limits integer
            // truncation.
            int previewWidthInHeight = previewWidth * height / previewHeight;
            if (width < previewWidthInHeight) {
                setMeasuredDimension(width, previewHeight * width / previewWidth);
            } else {
                setMeasuredDimension(previewWidthInHeight, height);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Any Throwable is caught here, so a camera failure only gets logged and never escapes
            // the surface callback.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Throwable e) {
            // The error is logged.
            Log.e("CameraPreview", "Error setting camera preview: " + e.getMessage(), e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder.removeCallback(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Without a surface there is nothing to attach the preview to, so no restart is attempted.
        if (this.holder.getSurface() == null){
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            // The preview is stopped before it is attached to the holder again; a failure here
            // means none was running, so it is ignored.
            camera.stopPreview();
        } catch (Exception e){
            // ignore: tried to stop a non-existent preview
        }

        // start preview
        try {
            camera.setPreviewDisplay(this.holder);
            camera.startPreview();

        } catch (Exception e){
            // The error is logged.
            Log.e("CameraPreview", "Error starting camera preview: " + e.getMessage(), e);
        }
    }
}
