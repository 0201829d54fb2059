/*
 * Callback contract for finding a text's position, getting or requesting a menu for a locale and
 * token, and receiving text and event notifications.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.MenuRoot;

public interface CallbackHost {
    int indexOf(String text);

    void onMenu(String locale, MenuRoot menu, String token);

    void requestMenu(String locale, String token, LoadCallback<MenuRoot> callback);

    void onText(String cid);

    void onEvent(int event, String callToken);
}
