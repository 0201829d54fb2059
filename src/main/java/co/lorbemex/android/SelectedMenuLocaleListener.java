/*
 * On a locale change, reloads the requested menu in the new language. It looks up the menu key's
 * index through findMenu.indexOf and passes the index, language and key to lookupMenu, with the
 * result sent to MenuResultHandler.
 */
package co.lorbemex.android;

public class SelectedMenuLocaleListener implements LocaleCallbacks.Listener {
    public final GetSelectedMenu presenter;
    public final GetSelectedMenu.GetSelectedMenuParams request;

    public SelectedMenuLocaleListener(GetSelectedMenu presenter, GetSelectedMenu.GetSelectedMenuParams request) {
        this.presenter = presenter;
        this.request = request;
    }

    @Override
    public void onLocaleChanged(String lang) {
        presenter.cache.lookupMenu(presenter.cache.findMenu.indexOf(request.menuKey), lang, request.menuKey, new MenuResultHandler(presenter));
    }
}
