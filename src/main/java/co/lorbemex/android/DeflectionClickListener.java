/*
 * Click listener that forwards a tap to onKeepWaiting on the fragment's presenter. The presenter
 * is read at click time, and the tap does nothing while it is null.
 */
package co.lorbemex.android;

import android.view.View;

import co.lorbemex.android.app.call.deflection.CallDeflectionDialogFragment;

public final class DeflectionClickListener implements View.OnClickListener {
    public final CallDeflectionDialogFragment fragment;

    public DeflectionClickListener(CallDeflectionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        CallDeflectionPresenter presenter = fragment.presenter;
        if (presenter != null) {
            presenter.onKeepWaiting();
        }
    }

}
