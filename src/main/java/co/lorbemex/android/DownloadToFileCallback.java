/*
 * Receives the result of an HTTP download and streams a 200 response body into the target file. On
 * success it posts a TaskRunnable built from this callback to the main looper. A non-200 status, a
 * write error or a transport failure is logged and reported through notifyFailure, which also runs
 * the failure callback on the main thread. The response stream is closed whether or not the copy
 * succeeds.
 */
package co.lorbemex.android;

import android.os.Handler;
import android.os.Looper;

import co.lorbemex.android.common.TaskCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A callback to listen the event of the file download.
 */
public class DownloadToFileCallback implements DownloadCallback {

    public final File file;
    public final String fileName;
    public final String url;
    public final TaskCallback callback;

    public DownloadToFileCallback(File file, String fileName, String url, TaskCallback callback) {
        this.file = file;
        this.fileName = fileName;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onResponse(HttpRequest request, HttpStreamResponse response) {
        if (response.statusCode != 200) {
            Logger.warning("Failed to download %s with code %d", url, response.statusCode);
            notifyFailure();
            return;
        }

        InputStream in = response.inputStream;
        try {
            // Any exception from copying, runtime ones included, goes to the failure path below;
            // fileName appears only in that log message.
            FileUtil.copyStream(in, file);

            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new TaskRunnable(this));
        } catch (Exception e) {
            Logger.warning(e, "Failed to write file %s", fileName);
            notifyFailure();
        } finally {
            UjetUtils.closeQuietly(in);
        }
    }

    @Override
    public void onFailure(HttpRequest request, IOException cause) {
        Logger.warning(cause, "Failed to download %s", url);
        notifyFailure();
    }

    public final void notifyFailure() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onTaskFailure();
            }
        });
    }


}
