/*
 * Presenter for a screenshot smart action. start either reuses a cached bitmap or captures the
 * last activity's window, and shows the result through the FragmentHostView. sendScreenshot moves
 * Selected screenshot records to Pending and broadcasts an upload request. cancel reports a
 * canceled photo status and clears the ongoing smart action. Both sendScreenshot and cancel end in
 * release, which signals the view and recycles the cached bitmap.
 */
package co.lorbemex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.internal.UjetInternal;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Captures a screenshot of the last activity for the preview and queues a selected
 * screenshot for upload.
 */
public class ScreenshotAction implements ScreenshotPreviewPresenter {
    public final LocalRepository repository;
    public final FragmentHostView callback;
    public final Context context;
    /**
     * Cached capture; start reuses it until release recycles it and sets it back to null.
     */
    public Bitmap screenshot;
    public boolean captured;
    public final UploadRepository smartAction;
    public final ApiManager analytics;

    public ScreenshotAction(Context ctx, LocalRepository aRepository,
                            UploadRepository repo,
                            ApiManager anAnalytics, FragmentHostView aCallback) {
        context = ctx;
        repository = aRepository;
        callback = aCallback;
        smartAction = repo;
        analytics = anAnalytics;

    }

    public final void captureScreenshot(Activity activity) {
        // PixelCopy results are delivered on the main thread through this handler.
        final Handler handler = new Handler(Looper.getMainLooper());
        BitmapCallback listener = new BitmapCallback() {
            @Override
            public void onBitmap(Bitmap result) {
                screenshot = result;
                // The bitmap is cached in every case, but the view is updated only while it
                // reports itself enabled.
                if (callback.isEnabled()) {
                    callback.setAvatar(result);
                    callback.setLoading(true);
                }
            }
        };
        Window window = activity.getWindow();
        // A missing window or root view ends the action as canceled.
        if (window == null) {
            cancel();
            return;
        }
        View view = window.getDecorView().getRootView();

        if (view == null) {
            cancel();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.ARGB_8888);
            try {
                // A rejected request is logged and reported through cancel(); the listener is not
                // called.
                PixelCopy.request(window, bitmap,
                        new ScreenshotCopyListener(listener, bitmap), handler);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                cancel();
            }
        } else {
            // The view's previous drawing-cache setting is restored on both exits from this
            // branch.
            boolean drawingCacheEnabled = view.isDrawingCacheEnabled();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            if (view.getDrawingCache() == null) {
                view.setDrawingCacheEnabled(drawingCacheEnabled);
                view.destroyDrawingCache();
                cancel();
                return;
            }
            // Copies the cache because destroyDrawingCache below releases the original; on this
            // path the listener runs synchronously.
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(drawingCacheEnabled);
            view.destroyDrawingCache();
            listener.onBitmap(bitmap);
        }
    }

    public void cancel() {
        // While an agent request is ongoing the status goes to notifySmartActionStatus; otherwise
        // it is only saved through saveSmartActionStatus.
        if (repository.isOngoingSmartActionAgentRequest()) {
            SmartActionNotifier.notifySmartActionStatus(analytics,
                    repository, "photo", "canceled");
        } else
            SmartActionNotifier.saveSmartActionStatus("photo", "canceled");

        repository.clearOngoingSmartAction();
        release();
    }

    public final void sendScreenshot() {
        if (smartAction == null) {
            return;
        }
        UploadMedia.MediaStatus from = UploadMedia.MediaStatus.Selected;
        UploadMedia.MediaStatus to = UploadMedia.MediaStatus.Pending;
        UploadMedia.MediaType type = UploadMedia.MediaType.Screenshot;
        // Only screenshots in the Selected state count; when there are none, the method returns
        // without calling release.
        boolean request_exists = smartAction.countByStatusAndType(
                from, type) != 0;
        if (!request_exists) {
            Logger.discard("No screenshot to send");
            return;
        }
        // The records become Pending before either broadcast is sent.
        smartAction.updateStatus(from, to, type);
        Intent intent = new Intent("co.lorbemex.android.SMART_ACTION.UPLOAD_SCREENSHOT");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
        UjetBroadcasts.sendUploadMedias(context, UploadMedia.MediaType.Screenshot);
        release();
    }

    @Override
    public void start() {
        if (smartAction == null) {
            cancel();
            return;
        }

        // A cached bitmap is shown again without a new capture.
        if (screenshot != null) {

            if (callback.isEnabled()) {
                callback.setAvatar(screenshot);
                callback.setLoading(true);
            }

        } else {
            if (callback.isEnabled()) {
                callback.setLoading(false);
            }

            Activity activity = UjetInternal.getLastActivity();

            // Without a known activity, no capture happens in this call and the work is deferred
            // by 100 ms.
            if (activity != null) {
                captureScreenshot(activity);
            } else {
                UjetUtils.runDelayed(new FragmentRefreshRunnable(this), 100);
            }

        }
    }

    public final void release() {
        if (callback.isEnabled()) {
            callback.onReady();
        }

        // Recycling frees the pixel memory, and nulling the field makes the next start capture a
        // fresh screenshot.
        if (screenshot != null) {
            screenshot.recycle();
            screenshot = null;
        }
    }
}
