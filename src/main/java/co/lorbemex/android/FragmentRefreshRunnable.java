/*
 * Takes a screenshot from the host's active fragment. It cancels the owner's action when the host
 * callback is disabled; otherwise it uses the current fragment, falling back to the default one.
 */
package co.lorbemex.android;

import androidx.fragment.app.Fragment;

public class FragmentRefreshRunnable implements Runnable {
    public final ScreenshotAction owner;

    public FragmentRefreshRunnable(ScreenshotAction owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.callback.isEnabled()) {
            owner.cancel();
        } else {
            Fragment activeFragment = owner.callback.getCurrentFragment();
            if (activeFragment == null) {
                activeFragment = owner.callback.getDefaultFragment();
            }
            // Captures only when the fragment is added and has an activity; otherwise this run
            // does nothing.
            if (activeFragment != null && activeFragment.isAdded()
                    && activeFragment.getActivity() != null) {
                owner.captureScreenshot(activeFragment.getActivity());
            }
        }
    }
}
