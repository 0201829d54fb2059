package co.lorbemex.android;

public class TaskRunnable implements Runnable {
    public final FileDownloadCallback2 owner;

    public TaskRunnable(FileDownloadCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Reports the owner's file name as the task's success value.
        this.owner.callback.onTaskSuccess(this.owner.fileName);
    }
}
