package co.lorbemex.android;

import java.util.TimerTask;

/**
 * Runs once after the last screenshot broadcast (SmartActionManager restarts the timer on each
 * one) and asks for the screenshots to be uploaded, so a burst of screenshots is sent together.
 */
public class ScreenshotTimerTask extends TimerTask {
    public final SmartActionManager owner;

    public ScreenshotTimerTask(SmartActionManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        UjetBroadcasts.sendUploadMedias(owner.context, UploadMedia.MediaType.Screenshot);
    }
}
