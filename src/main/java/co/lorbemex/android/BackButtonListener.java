/*
 * Click handler that either finishes the host's activity or closes the dialog fragment, chosen by
 * the lowest bit of the host's maxHeight.
 */
package co.lorbemex.android;

import android.view.View;

public class BackButtonListener implements View.OnClickListener {

    public final BaseDialogFragment host;

    public BackButtonListener(BaseDialogFragment dialogFragment) {
        this.host = dialogFragment;
    }

    @Override
    public void onClick(View view) {
        // An odd value finishes the activity (3 & 1 = 1), while an even value such as 2 calls
        // close().
        if ((host.maxHeight & 1) > 0) {
            if (host.getActivity() != null) {
                host.getActivity().finish();
            }
        } else {
            host.close();
        }
    }
}
