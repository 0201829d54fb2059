/*
 * View contract for the chat screen, covering channel and external-link display, enabling chat,
 * offline and ended notices, and two state queries, isChannelSelected and isOnline.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.channel.Channel;
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLink;

public interface ChatScreenView extends BaseView {

    boolean isChannelSelected();

    void showChannel(Channel channel);

    void showExternalLink(ExternalDeflectionLink externalLink);

    void setChatEnabled(boolean enabled);

    void showOfflineMessage();

    void showChatEnded();

    boolean isOnline();

    void showLoadingFooter();

}
