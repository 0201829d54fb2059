/*
 * Indexed, counted access to chat messages, with a more-available flag and a listener hook.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

public interface ChatMessageProvider {
    boolean hasMore();

    int getCount();

    ChatMessage getMessage(int position);

    void setListener(Startable listener);
}
