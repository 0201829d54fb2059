/*
 * Reacts to MediaRecorder info events by showing a short toast and stopping recording once the
 * maximum file size is reached; all other events are ignored.
 */
package co.lorbemex.android;

import android.media.MediaRecorder;
import android.widget.Toast;

public class RecordingInfoListener implements
        MediaRecorder.OnInfoListener {

    public final RecorderOwner host;

    public RecordingInfoListener(RecorderOwner host) {
        this.host = host;
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {

            Toast.makeText(host.getActivity(), R.string.ujet_mcam_file_size_limit_reached, Toast.LENGTH_SHORT)
                    .show();
            // Clears the owner's recording state after the toast has been shown.
            host.setRecording(false);

        }
    }
}
