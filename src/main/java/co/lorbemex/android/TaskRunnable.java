/*
 * Runnable that reports a finished download by passing the owner's file name to its callback's
 * success method.
 */
package co.lorbemex.android;

public class TaskRunnable implements Runnable {
    public final DownloadToFileCallback owner;

    public TaskRunnable(DownloadToFileCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.callback.onTaskSuccess(this.owner.fileName);
    }
}
