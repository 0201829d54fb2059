/*
 * Reloads the menu root for a new locale through the MenuCache behind GetMenus. The factory's
 * flags decide whether to mark the cache fresh and whether to fetch directly, and the result goes
 * to the callback GetMenus builds for that factory.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.MenuRoot;

public class MenuLocaleListener implements LocaleCallbacks.Listener {

	public final GetMenus getMenus;
	public final GetMenus.GetMenusFactory factory;

	public MenuLocaleListener(GetMenus getMenus, GetMenus.GetMenusFactory factory) {
		this.getMenus = getMenus;
		this.factory = factory;
	}

	@Override
	public void onLocaleChanged(String sdkLocaleStr) {
		// Setting fresh here comes before the check below reads it, so with invalidateCache the
		// non-direct path also calls requestMenu on the cache itself.
		if (factory.invalidateCache) {
			((MenuCache) getMenus.menuDataSource).fresh = true;
		}
		if (factory.directFetch) {
			String key = factory.key;
			LoadCallback<MenuRoot> callback = getMenus.rootCallback(factory);
			MenuCache repository = (MenuCache) getMenus.menuDataSource;
			repository.requestMenu(sdkLocaleStr, key, callback);
		} else {
			String key = factory.key;
			LoadCallback<MenuRoot> callback = getMenus.rootCallback(factory);
			MenuCache repository = (MenuCache) getMenus.menuDataSource;
			// fresh chooses between the cache's own requestMenu and its findMenu source wrapped in
			// a fallback callback.
			if (repository.fresh) {
				repository.requestMenu(sdkLocaleStr, key, callback);
			} else {
				// Falls back to the same locale and key if the first load fails
				repository.findMenu.requestMenu(sdkLocaleStr, key,
						new MenuFallbackCallback(repository, callback, sdkLocaleStr, key));
			}
		}
	}
}
