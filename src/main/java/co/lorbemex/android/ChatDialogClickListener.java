/*
 * Dialog click listener that confirms ending a chat through the given ChatFragment's presenter.
 */
package co.lorbemex.android;

import android.content.DialogInterface;

import co.lorbemex.android.app.chat.ChatFragment;

public final class ChatDialogClickListener implements DialogInterface.OnClickListener {

    public final ChatFragment chatFragment;

    public ChatDialogClickListener(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ChatFragmentController presenter = chatFragment.getPresenter();
        if (presenter != null) {
            presenter.onEndChatConfirmed();
        }
    }
}
