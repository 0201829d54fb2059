/*
 * Decides what the menu screen shows after a menu fetch: a list, a redirect, a single channel or a
 * channel picker, depending on whether the response is a root and how many menus and enabled
 * channels it holds. After any success it re-enables sending when the view is enabled, and both
 * success and failure end by calling loadRootMenu.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuContactOption;
import co.lorbemex.android.clean.entity.menu.channel.Channel;

import java.util.List;

public class MenuResultCallback implements UseCase.TaskListener {
    public final MenuController controller;

    public MenuResultCallback(MenuController controller) {
        this.controller = controller;
    }

    @Override    
    public void onSuccess(Object obj) {
        GetMenus.GetMenusResponseValues response = (GetMenus.GetMenusResponseValues) obj;
        MenuController controller = this.controller;
        Menu[] menus = response.menus;
        // An empty menu array skips all of the branching but still reaches the send-enable step
        // and loadRootMenu.
        if (menus.length > 0) {
            Menu menu = menus[0];
            // isLeafMenu is true only for a root response whose first menu is a leaf.
            controller.isLeafMenu = response.isRoot && menu.isLeaf();
            if (response.isRoot) {
                // For a root response, the first menu's children are listed, or the response menus
                // themselves when that menu has no children.
                if (menu.getChildren().length > 0) {
                    controller.showMenuList(menu.getChildren());
                } else {
                    controller.showMenuList(response.menus);
                }
            } else {
                Menu[] responseMenus = response.menus;
                // A non-root response with several menus lists them; a single menu goes on to the
                // redirect or channel handling.
                if (responseMenus.length > 1) {
                    controller.showMenuList(responseMenus);
                } else {
                    MenuContactOption redirect = menu.redirect;
                    // A redirect takes precedence, and the menu's channels are not consulted at
                    // all.
                    if (redirect != null) {
                        controller.handleContactOption(menu, redirect);
                    } else {
                        List<Channel> channels = menu.getOrCreateChannels().getEnabledChannels();
                        // Channels are substituted only when the view is enabled, it is not within
                        // the limit for fallbackSensitivity and fallback is on.
                        if (controller.viewHolder.isEnabled()
                                && !controller.viewHolder.isWithinLimit(controller.fallbackSensitivity)
                                && controller.fallbackEnabled) {
                            // Runs before the size check below, so the count sees the list as it
                            // stands after this call.
                            controller.substituteChannel(channels);
                        }
                        // Example: one enabled channel opens that channel directly with false;
                        // zero channels fall back to the menu list; two or more channels show the
                        // channel picker for menu.id.
                        if (channels.size() == 1) {
                            controller.openMenuChannel(menu, false);
                        } else if (channels.size() == 0) {
                            controller.showMenuList(response.menus);
                        } else {
                            controller.viewHolder.showChannels(menu.id);
                        }
                    }
                }
            }
        }
        if (controller.viewHolder.isEnabled()) {
            controller.viewHolder.setSendEnabled(true);
        }
        // Reached on every success path, including the empty-array case.
        controller.loadRootMenu();
    }

    @Override    
    public void onError() {
        this.controller.loadRootMenu();
    }

}
