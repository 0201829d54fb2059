package co.lorbemex.android;

import android.text.TextUtils;

import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuContactOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Prunes a menu tree depth-first. It replaces child arrays in place on the given Menu objects.
 */
public class VisibleMenuFilter implements MenuFilter {

    @Override
    public Menu[] filterMenus(Menu[] menus) {
        // Null or empty input gives an empty array, never null.
        if (menus == null || menus.length == 0) {
            return new Menu[0];
        }

        List<Menu> visibleMenus = new ArrayList<>();

        // Recursively filter menus
        for (Menu menu : menus) {
            if (!menu.isLeaf()) {
                // Children are filtered before the parent is checked, so a parent whose children
                // are all removed is removed too.
                menu.setChildren(filterMenus(menu.getChildren()));
            }

            if (isMenuVisible(menu)) {
                visibleMenus.add(menu);
            }
        }

        return visibleMenus.toArray(new Menu[visibleMenus.size()]);
    }

    /**
     * Checks if a menu is visible.
     * Menus are invisible if they are hidden, or they don't have non-empty names,
     * or a leaf menu has neither a redirect option nor channels,
     * or a non-leaf menu has no children.
     *
     * @param menu a menu to be checked its visibility
     * @return true if a menu is visible, false otherwise.
     */
    public final boolean isMenuVisible(Menu menu) {
        if (menu.hidden || TextUtils.isEmpty(menu.name)) {
            return false;
        }

        if (menu.isLeaf()) {
            MenuContactOption redirect = menu.redirect;
            // && binds tighter than ||: a leaf needs a non-empty redirect option or at least one
            // channel.
            return redirect != null && !TextUtils.isEmpty(redirect.option)
                    || menu.getOrCreateChannels().getEnabledChannels().size() > 0;
        } else {
            return menu.getChildren().length > 0;
        }
    }
}
