/*
 * Writes a byte array to a file on its own thread and reports the outcome by posting the callback
 * through the given Handler, so the callback runs on that Handler's thread. A null argument
 * signals success. Any Exception from opening, writing, flushing or closing is passed instead.
 */
package co.lorbemex.android;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;

public class FileWriterThread extends Thread {
    public final File file;
    public final byte[] data;
    public final Handler handler;
    public final FileWriteCallback callback;

    public FileWriterThread(File file, byte[] data, Handler handler, FileWriteCallback callback) {
        this.file = file;
        this.data = data;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            FileOutputStream os = new FileOutputStream(file);
            try {
                os.write(data);
                os.flush();
            } finally {
                // The stream is closed even when write or flush throws, and that exception then
                // reaches the catch.
                os.close();
            }
            // Success is posted only after close returns, so a failure on close is reported as an
            // error.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(null);
                }
            });
        } catch (final Exception exception) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(exception);
                }
            });
        }
    }
}
