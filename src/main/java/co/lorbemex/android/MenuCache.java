/*
 * Loads menu trees through two CallbackHosts. Requests go to the local host, and each success is
 * first passed to the findMenu host's onMenu and clears the fresh flag, then reaches the caller.
 * lookupMenu adds a step that searches the loaded tree depth-first for one menu id. The fresh flag
 * starts true and is shared with MenuRequestCallback, which reads it to choose between the two
 * hosts.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuRoot;

import java.lang.ref.WeakReference;

public class MenuCache implements MarkerListener {
    public final CallbackHost findMenu;
    public final CallbackHost local;
    /**
     * True from construction until the first successful load through CacheMenuCallback;
     * MenuRequestCallback sets it back to true when a request forces a refresh.
     */
    public boolean fresh;
    public static WeakReference<MenuCache> instance;

    public MenuCache(CallbackHost findMenu, CallbackHost local) {
        this.fresh = true;
        this.findMenu = findMenu;
        this.local = local;
    }

    /**
     * Builds the chain local host, then CacheMenuCallback, which records the result and clears
     * fresh, then FindMenuCallback, which searches by id, then the caller's callback.
     */
    public final void lookupMenu(int menuId, String key, String language, LoadCallback<Menu> callback) {
        FindMenuCallback findMenuCallback = new FindMenuCallback(this, menuId, callback, language);
        this.local.requestMenu(key, language, new CacheMenuCallback(this, key, language, findMenuCallback));
    }

    /**
     * Same path as lookupMenu without the id search, so the caller receives the whole MenuRoot.
     */
    public final void requestMenu(String key, String language, LoadCallback<MenuRoot> callback) {
        this.local.requestMenu(key, language, new CacheMenuCallback(this, key, language, callback));
    }

    /**
     * Depth-first pre-order search that returns the first match, or null for a null or empty
     * array. For example, with menus [A(id 1, children [B(id 5)]), C(id 5)], a search for 5
     * returns B, because A's subtree is searched before C.
     */
    public final Menu findMenuById(Menu[] menus, int id) {
        if (menus == null || menus.length == 0) {
            return null;
        }

        Menu match = null;
        for (Menu menu : menus) {
            if (menu.id == id) {
                match = menu;
                break;
            }

            // A null result from a subtree just lets the loop move on to the next sibling; only a
            // match stops it.
            match = findMenuById(menu.getChildren(), id);
            if (match != null) {
                break;
            }
        }

        return match;
    }

    private static class FindMenuCallback implements LoadCallback {
        private final MenuCache cache;
        private final int menuId;
        private final LoadCallback callback;
        private final String language;

        FindMenuCallback(MenuCache menuCache, int menuId, LoadCallback callback, String language) {
            this.cache = menuCache;
            this.menuId = menuId;
            this.callback = callback;
            this.language = language;
        }

        @Override
        public void onSuccess(Object response) {
            MenuRoot menuRoot = (MenuRoot) response;
            Menu menu = this.cache.findMenuById(menuRoot.getMenus(), this.menuId);
            // When the id is absent, findMenu.onText receives the language before the caller gets
            // an error without any detail.
            if (menu != null) {
                this.callback.onSuccess(menu);
            } else {
                this.cache.findMenu.onText(this.language);
                this.callback.onError();
            }
        }

        @Override
        public void onError() {
            this.callback.onError();
        }
    }

    private static class CacheMenuCallback implements LoadCallback {
        private final MenuCache cache;
        private final String menuKey;
        private final String language;
        private final LoadCallback callback;

        CacheMenuCallback(MenuCache menuCache, String menuKey, String language, LoadCallback callback) {
            this.cache = menuCache;
            this.menuKey = menuKey;
            this.language = language;
            this.callback = callback;
        }

        @Override
        public void onSuccess(Object response) {
            MenuRoot menuRoot = (MenuRoot) response;
            MenuCache menuCache = this.cache;
            // fresh is cleared and findMenu.onMenu is told about the new root before the caller's
            // callback runs, so anything that callback starts already sees fresh as false.
            menuCache.fresh = false;
            this.cache.findMenu.onMenu(this.menuKey, menuRoot, this.language);
            this.callback.onSuccess(menuRoot);
        }

        @Override
        public void onError() {
            this.callback.onError();
        }
    }

}
