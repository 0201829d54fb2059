/*
 * Runs once the current language is known and starts the menu load for a login menu request, with
 * the result wrapped in FilteredMenuCallback. While the cache is fresh it goes straight to
 * MenuCache.lookupMenu on the local host; otherwise it asks the findMenu host first, with
 * MenuLookupCallback falling back to lookupMenu.
 */
package co.lorbemex.android;

public class MenuRequestCallback implements LocaleCallbacks.Listener {
    public final LoginResult loginResult;
    public final LoginResult.MenuRequest menuRequest;

    public MenuRequestCallback(LoginResult loginResult, LoginResult.MenuRequest menuRequest) {
        this.loginResult = loginResult;
        this.menuRequest = menuRequest;
    }

    @Override    
    public void onLocaleChanged(String currentLanguage) {
        // A forced refresh marks the cache fresh, so the check below takes the local-host path.
        if (this.menuRequest.forceRefresh) {
            ((MenuCache) this.loginResult.cache).fresh = true;
        }
        MarkerListener cache = this.loginResult.cache;
        int menuId = this.menuRequest.menuId;
        FilteredMenuCallback menuLoadCallback = new FilteredMenuCallback(this.loginResult, this.menuRequest);
        MenuCache menuCache = (MenuCache) cache;
        if (menuCache.fresh) {
            // currentLanguage fills the key position and the request's language fills the language
            // position, matching the arguments given to MenuLookupCallback below.
            menuCache.lookupMenu(menuId, currentLanguage, this.menuRequest.language, menuLoadCallback);
            return;
        }
        menuCache.findMenu.requestMenu(currentLanguage, this.menuRequest.language, new MenuLookupCallback(menuCache, menuId, menuLoadCallback, currentLanguage, this.menuRequest.language));
    }
}
