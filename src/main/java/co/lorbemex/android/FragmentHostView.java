/*
 * Host screen contract exposing the current and default fragments, reset, loading state, readiness
 * and an avatar bitmap.
 */
package co.lorbemex.android;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

public interface FragmentHostView extends Enableable {
    Fragment getCurrentFragment();

    Fragment getDefaultFragment();

    void reset();

    void setLoading(boolean value);

    void onReady();

    void setAvatar(Bitmap bitmap);
}
