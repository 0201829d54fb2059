/*
 * Searches a loaded menu root for one menu id and reports the match to the wrapped callback. When
 * the id is absent, or the load itself fails, it falls back to MenuCache.lookupMenu, which loads
 * again through the local host and searches that tree instead.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuRoot;

public class MenuLookupCallback implements LoadCallback {
    public final MenuCache menuCache;
    public final int menuId;
    public final LoadCallback callback;
    public final String menuKey;
    public final String language;

    public MenuLookupCallback(MenuCache menuCache, int menuId, LoadCallback callback, String menuKey, String language) {
        this.menuCache = menuCache;
        this.menuId = menuId;
        this.callback = callback;
        this.menuKey = menuKey;
        this.language = language;
    }

    @Override    
    public void onSuccess(Object response) {
        MenuRoot menuRoot = (MenuRoot) response;
        Menu match = menuCache.findMenuById(menuRoot.getMenus(), menuId);
        if (match != null) {
            this.callback.onSuccess(match);
        } else {
            // The stored menuKey is passed in lookupMenu's key position, so the fallback uses the
            // same key and language as the original request.
            menuCache.lookupMenu(menuId, menuKey, language, callback);
        }
    }

    @Override    
    public void onError() {
        menuCache.lookupMenu(menuId, menuKey, language, callback);
    }
}
