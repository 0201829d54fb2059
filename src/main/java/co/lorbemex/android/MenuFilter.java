/*
 * Strategy that takes an array of menus and returns the filtered array to use in its place.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;

public interface MenuFilter {
  Menu[] filterMenus(Menu[] menus);
}
