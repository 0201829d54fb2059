/*
 * View contract for a menu and channel screen driven by a presenter. It shows channels, status,
 * errors and messages, loading, retry and refresh states, links and options, and manages input
 * through send enabling, counters and confirmation. It also answers whether an email client is
 * available and whether a remaining time fits a limit.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.channel.Channel;

import java.util.List;

public interface MenuView extends Enableable {
  void finish();

  void showEmptyState();

  void showErrorCode(int errorCode);

  void showErrorMessage(int errorCode, String message);

  void showMessage(ChannelType channelType);

  void showMessageWithCode(ChannelType channelType, int errorCode, String message);

  void showMessageDetails(ChannelType channelType, String message, String phone, String email);

  void showChannel(CallCreateType callCreateType, String title, String subTitle);

  void showChannelWithFlag(CallCreateType callCreateType, String title, boolean isEnabled, String subTitle);

  void showText(String text);

  void showMessageItem(String message, ChannelType channelType);

  void showTitledText(String text, String subTitle);

  void showTitledDetails(String title, String phone, String email);

  /**
   * Receives the whole channel list, while showChannel and showChannelWithFlag take one channel's
   * type and text.
   */
  void showChannels(List<? extends Channel> channels, boolean isEnabledAll, boolean isDisplayingAllChannels);
  void showStatus(boolean isConnected, String message);

  void showOptions(String[] list);

  void showLoading();

  void hideLoading();

  void showRetry();

  void showRefresh();

  void showLink(String link);

  void showLinkWithTitle(String title, String link);

  void showItemAt(int idx, String text);

  void resetView();

  void openUrl(String url, String message);

  void enableSend();

  void disableInput();

  boolean isWithinLimit(double minimumRemainingTime);

  boolean isEmailClientAvailable();

  void clearInput();

  void setCounter(int count);

  void showConfirm(String phone, String email);

  void scrollTo(int position);
}
