package co.lorbemex.android;

public class MenuLoadCallback5 implements LocaleCallbacks.Listener {
    public final GetSelectedMenu presenter;
    public final GetSelectedMenu.GetSelectedMenuParams request;

    public MenuLoadCallback5(GetSelectedMenu presenter, GetSelectedMenu.GetSelectedMenuParams request) {
        this.presenter = presenter;
        this.request = request;
    }

    /**
     * Runs once the language is known; the menu for the request's key is loaded in that language
     * and MenuResultHandler passes the outcome on.
     */
    @Override
    public void onResult(String lang) {
        presenter.cache.loadMenu(request.menuKey, lang, new MenuResultHandler(presenter));
    }
}
