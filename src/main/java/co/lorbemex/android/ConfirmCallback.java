/*
 * Applies a menu response to a MenuController. On success it stores the menu as current, queues
 * its children as pending and shows them. On error, if the view is enabled, it re-enables sending
 * and shows the agent-typing state.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;

public class ConfirmCallback implements UseCase.TaskListener<LoginResult.MenuResponse> {

  public final MenuController presenter;

  public ConfirmCallback(MenuController presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onSuccess(LoginResult.MenuResponse data) {
    MenuController menuController = presenter;
    Menu menu = (menuController.currentMenu = data.menu);
    menuController.pendingMenus = menu.getChildren();
    menuController.showPendingMenus();
  }

  @Override
  public void onError() {
    MenuController menuController = presenter;
    if (menuController.viewHolder.isEnabled()) {
      menuController.viewHolder.setSendEnabled(true);
      menuController.viewHolder.showAgentTyping();
    }
  }
}
