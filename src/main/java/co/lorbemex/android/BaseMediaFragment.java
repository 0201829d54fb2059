/*
 * Serves as the base for media capture fragments: it reads the output Uri, primary color and retry
 * flag from its arguments, finds the shared control views and reaches its host activity as a
 * CaptureConfig. The view fields are set in onViewCreated and cleared in onDestroyView, so they
 * are non-null only between the two.
 */
package co.lorbemex.android;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public abstract class BaseMediaFragment extends Fragment implements UriProvider, View.OnClickListener {

    public Uri outputUri;

    public View controlsFrame;
    public Button retryButton;
    public Button confirmButton;

    public CaptureConfig host;
    public int primaryColor;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the hosting activity does not implement
        // CaptureConfig.
        host = (CaptureConfig) activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        controlsFrame = null;
        retryButton = null;
        confirmButton = null;
    }

    @Override
    public Uri getUri() {
        // Reads the arguments afresh on each call, so arguments must have been set on the
        // fragment.
        return getArguments().getParcelable("output_uri");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Releases any orientation lock on each resume so the screen follows the device again.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        outputUri = getArguments().getParcelable("output_uri");
        controlsFrame = view.findViewById(R.id.controlsFrame);
        retryButton = view.findViewById(R.id.retry);
        confirmButton = view.findViewById(R.id.confirm);

        primaryColor = getArguments().getInt("primary_color");
        // A dark primary color is darkened further and the buttons get the light text color;
        // otherwise the color is kept and the buttons get the dark text color.
        if (SdkUtils.isDarkColor(primaryColor)) {
            primaryColor = SdkUtils.darkenColor(primaryColor);

            int textColor = ContextCompat.getColor(view.getContext(), R.color.ujet_mcam_color_light);
            retryButton.setTextColor(textColor);
            confirmButton.setTextColor(textColor);
        } else {
            int textColor = ContextCompat.getColor(view.getContext(), R.color.ujet_mcam_color_dark);
            retryButton.setTextColor(textColor);
            confirmButton.setTextColor(textColor);
        }

        controlsFrame.setBackgroundColor(primaryColor);
        // Retry is shown unless the arguments set allow_retry to false; a missing key counts as
        // true.
        retryButton.setVisibility(getArguments().getBoolean("allow_retry", true) ? View.VISIBLE : View.GONE);

    }

}
