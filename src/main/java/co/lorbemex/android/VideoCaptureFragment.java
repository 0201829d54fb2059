/*
 * Base fragment for a capture screen: it drives the record, still-shot, camera-switch and flash
 * buttons, while subclasses do the camera work through the abstract hooks. Settings and recording
 * timestamps live in the host activity, used as a CaptureConfig. Starting pins the screen
 * orientation and, under a length limit, runs a once-a-second ticker on the duration text.
 * Stopping, pausing or tearing down the view releases any MediaRecorder and stops the ticker,
 * unlocking orientation if recording. An auto-record delay can start recording after a countdown.
 */
package co.lorbemex.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import java.io.File;

import androidx.appcompat.content.res.AppCompatResources;

public abstract class VideoCaptureFragment extends Fragment implements UriProvider, View.OnClickListener {
  private static final int DELAY_COUNTDOWN_TIMER = 1000;
  /**
   * Set in onAttach and onViewCreated and cleared in onDestroyView and onDetach; runnables that
   * outlive the view check it for null.
   */
  public CaptureConfig controller;
  public MediaRecorder mediaRecorder;
  /**
   * Kept across recreation under the key output_uri; its file is deleted when stopping the
   * recorder fails.
   */
  public Uri outputUri;
  public ImageButton videoButton;
  public ImageButton stillButton;
  public ImageButton facingButton;
  public ImageButton flashButton;
  public TextView durationText;
  public TextView countdownText;
  /**
   * Holds the result of lockOrientationAndStart and is cleared on stop, pause and view teardown.
   * The countdown runnables check it, so a manual start cancels a pending auto-start.
   */
  public boolean isRecording;
  public int themeColor;
  public Handler timerHandler;
  public final Runnable durationTicker = new Runnable() {
    @Override
    public void run() {
      // Returning without a repost ends the tick chain once the controller or duration text is
      // gone. With both timestamps at -1 the ticker also stops rescheduling.
      if (controller == null || durationText == null) return;
      long startTime = controller.getRecordingStart();
      long checkDuration = controller.getRecordingEnd();
      if (startTime != -1 || checkDuration != -1) {
        long currentTime = System.currentTimeMillis();
        // An end time wins: the text shows the time left with a leading minus, and once the end
        // passes orientation is unlocked while ticks continue. Otherwise elapsed time since the
        // start is shown.
        if (checkDuration != -1) {
          if (currentTime >= checkDuration) {
            setOrientationUnlocked(true);
          } else {
            durationText.setText(String.format("-%s", SdkUtils.formatDuration(checkDuration - currentTime)));
          }
        } else {
          durationText.setText(SdkUtils.formatDuration(currentTime - startTime));
        }
        if (timerHandler != null) timerHandler.postDelayed(this, 1000);
      }
    }
  };
  public Handler countdownHandler;
  /**
   * Set when startCountdown schedules a start and not cleared in this class, so later calls take
   * the early return.
   */
  public boolean isStartPending = false;
  public int countdownSeconds = -1;
  public abstract void onCaptureStateChanged();
  public abstract boolean canCapture();
  public abstract void takePhoto();
  public abstract void onCameraSwitched();
  public abstract void resetCaptureUi();

  /**
   * If stop throws, the partial file at outputUri is deleted and the error is only logged. Reset
   * and release still run, and the field is nulled so a second call does nothing.
   */
  public final void releaseRecorder() {
    if (mediaRecorder != null) {
      if (isRecording) {
        try {
          mediaRecorder.stop();
        } catch (Throwable t) {
          new File(outputUri.getPath()).delete();
          t.printStackTrace();
        }
        isRecording = false;
      }
      mediaRecorder.reset();
      mediaRecorder.release();
      mediaRecorder = null;
    }
  }

  public static void logClassName(Object o, String action) {
    if (o instanceof Class) {
      ((Class) o).getSimpleName();
    } else {
      o.getClass();
    }
  }

  /**
   * Removing a queued tick before posting keeps at most one tick chain. The first call creates the
   * Handler on the calling thread's looper.
   */
  public final void startTicker() {
    if (timerHandler == null) {
      timerHandler = new Handler();
    } else {
      timerHandler.removeCallbacks(durationTicker);
    }
    timerHandler.post(durationTicker);
  }

  public final void stopTicker() {
    if (timerHandler != null) {
      timerHandler.removeCallbacks(durationTicker);
      timerHandler = null;
    }
  }

  /**
   * Under a length limit, unless the countdown is immediate, stores a start time only if none
   * exists (so a resumed recording keeps its start) and starts the ticker. It then pins
   * orientation, marks playback active and always returns true, which callers keep in isRecording.
   */
  public boolean lockOrientationAndStart() {
    if (controller != null && controller.hasLengthLimit()) {
      if (!controller.isCountdownImmediate()) {
        if (controller.getRecordingStart() == -1) {
          controller.setRecordingStart(System.currentTimeMillis());
        }
        startTicker();
      }
    }
    @SuppressLint("InlinedApi") final int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 8;
    @SuppressLint("InlinedApi") final int SCREEN_ORIENTATION_REVERSE_PORTRAIT = 9;
    @SuppressLint("InlinedApi") int screenOrientation;
    int degrees = SdkUtils.getDisplayRotation(getActivity());
    // Maps display rotation to a fixed orientation, e.g. 90 locks landscape and 180 reverse
    // portrait. 0, 360 and any other value lock portrait, the last with an error log.
    switch (degrees) {
      default:
        Log.e("Degrees", "Unknown screen orientation. Defaulting to portrait.");
        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        break;
      case 0:
        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        break;
      case 90:
        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        break;
      case 180:
        screenOrientation = SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        break;
      case 270:
        screenOrientation = SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        break;
      case 360:
        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        break;
    }
    getActivity().setRequestedOrientation(screenOrientation);
    controller.setPlaybackActive(true);
    return true;
  }

  public final int getCameraState() {
    return controller == null ? 0 : controller.getCameraPosition();
  }

  public void resetCapture() {
    resetCaptureUi();
    releaseRecorder();
    stopTicker();
  }

  /**
   * Returns, hiding the countdown, if a start is pending, the controller or activity is missing,
   * the mode is still shot or the auto-record duration is negative. Zero starts at once, and under
   * 1000 ms starts after that delay with no text. Longer delays count whole seconds, e.g. 3500 ms
   * gives 3, shows 2 and 1 a second apart and starts on the third tick, dropping the 500 ms.
   */
  public void startCountdown() {
    if (isStartPending || controller == null || controller.isStillShot() ||
        controller.getAutoRecordDuration() < 0 || getActivity() == null) {
      countdownText.setVisibility(View.GONE);
      countdownHandler = null;
      return;
    }
    isStartPending = true;
    facingButton.setVisibility(View.GONE);
    if (controller.getAutoRecordDuration() == 0) {
      countdownText.setVisibility(View.GONE);
      isRecording = lockOrientationAndStart();
      countdownHandler = null;
    } else {
      countdownHandler = new Handler();
      videoButton.setEnabled(false);
      if (controller.getAutoRecordDuration() < 1000) {
        countdownText.setVisibility(View.GONE);
        countdownHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (!isAdded() || getActivity() == null || isRecording) {
              return;
            }
            videoButton.setEnabled(true);
            isRecording = lockOrientationAndStart();
            countdownHandler = null;
          }
        }, controller.getAutoRecordDuration());
      } else {
        countdownText.setVisibility(View.VISIBLE);
        countdownSeconds = (int) controller.getAutoRecordDuration() / 1000;

        countdownHandler.postDelayed(new Runnable() {
          @SuppressLint("SetTextI18n")
          @Override
          public void run() {
            if (!isAdded() || getActivity() == null || isRecording) {
              return;
            }
            countdownText.setText(Integer.toString(--countdownSeconds));
            if (countdownSeconds == 0) {
              countdownText.setVisibility(View.GONE);
              videoButton.setEnabled(true);
              isRecording = lockOrientationAndStart();
              countdownHandler = null;
            } else {
              countdownHandler.postDelayed(this, DELAY_COUNTDOWN_TIMER);
            }
          }
        }, DELAY_COUNTDOWN_TIMER);
      }
    }
  }

  /**
   * Camera position 2 picks the back camera id and any other position the front id; the
   * controller's values are cast to Integer and unboxed.
   */
  public final int getCameraFacing() {
    return controller.getCameraPosition() == 2 ?
        (Integer) controller.getBackCameraId() : (Integer) controller.getFrontCameraId();
  }

  /**
   * Hides the flash button when the controller can't toggle flash. Otherwise flash mode 1 picks
   * the on icon, 2 the auto icon and any other value the off icon.
   */
  public final void updateFlashIcon() {
    final int flashIcon;
    if (!controller.canToggleFlash()) {
      flashButton.setVisibility(View.GONE);
    } else {
      flashButton.setVisibility(View.VISIBLE);
      switch (controller.getFlashMode()) {
        case 1:
          flashIcon = controller.getFlashOnIconRes();
          break;
        case 2:
          flashIcon = controller.getFlashAutoIconRes();
          break;

        default:
          flashIcon = controller.getFlashOffIconRes();
      }
      tintButton(flashButton, flashIcon);
    }
  }

  public void toggleFacing() {
    if (getCameraState() != 1) {
      updateFlashIcon();
      onCaptureStateChanged();
    }
  }

  @SuppressLint({"InlinedApi", "SourceLockedOrientationActivity"})
  public void setOrientationUnlocked(boolean force) {
    final Activity activity = getActivity();
    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host activity must implement CaptureConfig, or this cast throws ClassCastException.
    controller = (CaptureConfig) activity;
  }



  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.facing) {
      if (canCapture()) {
        // Switching is allowed in still-shot mode or when no video is recording. The controller
        // syncs first, so the icon is tinted for the new position.
        if (controller.isStillShot() || !isRecording) {
          controller.syncCameraState();
          tintButton(facingButton, controller.getCameraPosition() == 2 ?
              controller.getFrontCameraIconRes() : controller.getRearCameraIconRes());
          resetCaptureUi();
          onCameraSwitched();
          updateFlashIcon();
        }
      }
    } else if (v.getId() == R.id.video) {
      // Stopping here unlocks orientation, stops and releases the recorder, stops the ticker and
      // clears the flag.
      if (isRecording) {
        setOrientationUnlocked(false);
        releaseRecorder();
        stopTicker();
        isRecording = false;
      } else {
        // A tap starts at once without the auto-record countdown; a pending countdown then sees
        // isRecording and does nothing.
        isRecording = lockOrientationAndStart();
      }
    } else if (v.getId() == R.id.stillshot) {
      if (canCapture()) {
        takePhoto();
      }
    } else if (v.getId() == R.id.flash) {
      controller.cycleFlashMode();
      updateFlashIcon();
      onCaptureStateChanged();
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
    return inflater.inflate(R.layout.ujet_mcam_fragment_videocapture, container, false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // View references and the controller are dropped first, so a late tick sees null and stops,
    // and resetCaptureUi runs with them already null. Clearing isRecording before resetCapture
    // means releaseRecorder resets and releases the recorder without calling stop.
    videoButton = null;
    stillButton = null;
    facingButton = null;
    flashButton = null;
    durationText = null;
    countdownText = null;
    controller = null;
    if (isRecording) {
      setOrientationUnlocked(false);
      isRecording = false;
    }
    resetCapture();
  }

  @Override
  public final void onDetach() {
    super.onDetach();
    controller = null;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Same order as onDestroyView: clearing isRecording first makes releaseRecorder skip stop.
    if (isRecording) {
      setOrientationUnlocked(false);
      isRecording = false;
    }
    resetCapture();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Under a length limit, resumes the ticker when the countdown is immediate or a start time
    // exists, storing now as the start if needed. Otherwise it previews the full limit with a
    // leading minus.
    if (controller != null && controller.hasLengthLimit()) {
      if (controller.isCountdownImmediate() || controller.getRecordingStart() > -1) {
        if (controller.getRecordingStart() == -1) {
          controller.setRecordingStart(System.currentTimeMillis());
        }
        startTicker();
      } else {
        durationText.setText(String.format("-%s", SdkUtils.formatDuration(controller.getLengthLimit())));
      }
    }
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("output_uri", outputUri);
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fetched again because onDestroyView clears it while the fragment can stay attached, and
    // onAttach then does not run again.
    controller = (CaptureConfig) getActivity();
    countdownText = view.findViewById(R.id.delayStartCountdown);
    videoButton = view.findViewById(R.id.video);
    stillButton = view.findViewById(R.id.stillshot);
    durationText = view.findViewById(R.id.recordDuration);
    // The switch button is hidden when the controller disallows changing camera or on Chromium. It
    // is still looked up, since it gets a click listener below.
    if (!controller.canChangeCamera() || SdkUtils.isChromium()) {
      facingButton = view.findViewById(R.id.facing);
      facingButton.setVisibility(View.GONE);
    } else {
      facingButton = view.findViewById(R.id.facing);
      tintButton(facingButton, controller.getCameraPosition() == 2 ?
          controller.getFrontCameraIconRes() : controller.getRearCameraIconRes());
    }
    flashButton = view.findViewById(R.id.flash);
    updateFlashIcon();

    videoButton.setOnClickListener(this);
    stillButton.setOnClickListener(this);

    facingButton.setOnClickListener(this);
    flashButton.setOnClickListener(this);

    final Bundle args = getArguments();

    int primaryColor = args.getInt("primary_color");

    // A dark primary color gets light icons over a darkened background; a light one keeps its
    // color and gets dark icons.
    if (SdkUtils.isDarkColor(primaryColor)) {
      themeColor = ContextCompat.getColor(getActivity(), R.color.ujet_mcam_color_light);
      primaryColor = SdkUtils.darkenColor(primaryColor);
    } else {
      themeColor = ContextCompat.getColor(getActivity(), R.color.ujet_mcam_color_dark);
    }

    view.findViewById(R.id.controlsFrame)
        .setBackgroundColor(primaryColor);
    durationText.setTextColor(themeColor);
    // The stop icon shows only with a live recorder and the recording flag set. Otherwise the
    // record icon shows and playback is marked inactive.
    if (mediaRecorder != null && isRecording) {
      tintButton(videoButton, controller.getStopIconRes());
    } else {
      tintButton(videoButton, controller.getRecordIconRes());
      controller.setPlaybackActive(false);
    }

    if (savedInstanceState != null) {
      outputUri = savedInstanceState.getParcelable("output_uri");
    }

    if (controller.isStillShot()) {
      videoButton.setVisibility(View.GONE);
      durationText.setVisibility(View.GONE);
      stillButton.setVisibility(View.VISIBLE);
      tintButton(stillButton, controller.getStillShotIconRes());
      flashButton.setVisibility(View.VISIBLE);
    }

    // Delays under a second show no text. Longer ones preset the whole seconds, e.g. 2500 ms shows
    // 2, the countdown's starting value.
    if (controller.getAutoRecordDuration() < 1000) {
      countdownText.setVisibility(View.GONE);
    } else {
      final String validCountdown = Long.toString(
          controller.getAutoRecordDuration() / 1000);
      countdownText.setText(validCountdown);
    }
  }

  public void tintButton(ImageView imageView, int iconRes) {
    // A ripple background takes themeColor at 30% of its alpha, e.g. 255 becomes 77.
    if (imageView.getBackground() instanceof RippleDrawable) {
      ((RippleDrawable) imageView.getBackground()).setColor(
          ColorStateList.valueOf(Color.argb(Math.round(Color.alpha(themeColor) * 0.3f), Color.red(themeColor),
              Color.green(themeColor), Color.blue(themeColor))));
    }
    @SuppressLint("RestrictedApi") Drawable drawable = AppCompatResources.getDrawable(imageView.getContext(), iconRes);
    // The icon is mutated and wrapped before tinting, so the tint stays on this copy instead of
    // every user of the resource.
    drawable = DrawableCompat.wrap(drawable.mutate());
    DrawableCompat.setTint(drawable, themeColor);
    imageView.setImageDrawable(drawable);
  }

  @Override
  public final Uri getUri() {
    return outputUri;
  }

  public final void finishWithError(Exception e) {
    final Activity activity = getActivity();
    if (activity != null) {
      activity.setResult(Activity.RESULT_CANCELED, new Intent().putExtra("mcam_error", e));
      activity.finish();
    }
  }
}
