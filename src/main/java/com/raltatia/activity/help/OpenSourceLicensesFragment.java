/*
 * Fragment that shows a bundled HTML page in a WebView, reports a fixed screen name, and builds
 * the intent its home button uses to open MainActivity.
 */
package com.raltatia.activity.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.raltatia.activity.HomeButtonIntentProvider;
import com.raltatia.activity.MainActivity;
import com.raltatia.android.R;
import com.raltatia.core.analytics.ScreenTrackable;

public class OpenSourceLicensesFragment extends OpenSourceLicensesFragmentBase implements HomeButtonIntentProvider, ScreenTrackable {
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState){
        // A new WebView made with the host activity becomes the whole view each time; the page
        // loads from the app's assets.
        final WebView webView = new WebView(getActivity());
        webView.loadUrl("file:///android_asset/html/open_source_licenses.html");
        return webView;
    }

    @Override
    public String getScreenName() {
        return "open_source_licenses";
    }

    @Override
    public Intent getHomeButtonIntent() {
        final Intent intent = new Intent(getActivity(), MainActivity.class);
        // The extra holds the string resource id, not the text, under the key titleId.
        intent.putExtra("titleId", R.string.title_help);
        return intent;
    }
}
