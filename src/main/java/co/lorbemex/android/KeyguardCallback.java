/*
 * Reacts to the outcome of a keyguard dismissal for an InCallFragment. Success logs and resumes
 * the fragment's presenter, while an error or a cancel logs and detaches the presenter's view.
 * Each branch skips the presenter call when the fragment has no presenter.
 */
package co.lorbemex.android;

import android.app.KeyguardManager;

import co.lorbemex.android.app.call.incall.InCallFragment;

public final class KeyguardCallback extends KeyguardManager.KeyguardDismissCallback {

    public final InCallFragment fragment;

    public KeyguardCallback(InCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismissSucceeded() {
        Logger.debug("Dismissing the keyguard was succeeded");
        if (this.fragment.presenter != null) {
            this.fragment.presenter.onResume();
        }
    }

    @Override
    public void onDismissError() {
        Logger.debug("Error on dismissing the keyguard");
        if (this.fragment.presenter != null) {
            this.fragment.presenter.onViewDetached();
        }
    }

    @Override
    public void onDismissCancelled() {
        Logger.debug("Dismissing the keyguard was cancelled");
        if (this.fragment.presenter != null) {
            this.fragment.presenter.onViewDetached();
        }
    }
}
