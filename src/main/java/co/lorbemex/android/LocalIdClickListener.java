/*
 * Click handler for an attachment item in the email fragment. It passes the item's local id to the
 * presenter's setCallState and then refreshes the fragment's attachments.
 */
package co.lorbemex.android;

import android.view.View;

public final class LocalIdClickListener implements View.OnClickListener {
    public final UploadMedia item;
    public final EmailFragment fragment;

    public LocalIdClickListener(UploadMedia item, EmailFragment fragment) {
        this.item = item;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        CallView presenter = this.fragment.presenter;
        if (presenter != null) {
            Integer localId = this.item.localId;
            // A null local id returns before the refresh, while a null presenter skips straight to
            // the refresh.
            if (localId == null) {
                return;
            }

            presenter.setCallState(localId);
        }

        this.fragment.refreshAttachments();
    }
}
