/*
 * Composes menu filters: each filter in list order receives the previous filter's output, and an
 * empty list returns the input array unchanged.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;

import java.util.ArrayList;

public class MenuChain implements MenuFilter {

    public final ArrayList<MenuFilter> transforms;

    public MenuChain(ArrayList<MenuFilter> transforms) {
        this.transforms = transforms;
    }

    @Override
    public Menu[] filterMenus(Menu[] menus) {
        Menu[] result = menus;
        for (MenuFilter transform : transforms) {
            result = transform.filterMenus(result);
        }
        return result;
    }
}
