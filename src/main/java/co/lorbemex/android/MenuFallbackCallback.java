package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.MenuRoot;

/**
 * Passes on the menus stored on the device; when none are stored, loads them from the support desk.
 */
public class MenuFallbackCallback implements LoadCallback<MenuRoot> {
    public final MenuCache repository;
    public final LoadCallback<MenuRoot> callback;
    public final String language;
    public final String key;

    public MenuFallbackCallback(MenuCache repository, LoadCallback<MenuRoot> callback, String language, String key) {
        this.repository = repository;
        this.callback = callback;
        this.language = language;
        this.key = key;
    }

    @Override
    public void onSuccess(MenuRoot value) {
        callback.onSuccess(value);
    }

    @Override
    public void onError() {
        repository.requestMenu(language, key, callback);
    }
}
