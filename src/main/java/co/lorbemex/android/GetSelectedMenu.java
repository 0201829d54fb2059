/*
 * execute only starts a locale load, handing this use case and its params to a
 * SelectedMenuLocaleListener. The picked menu is then carried in a MenuResponse.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;

/**
 * Loads the menu the end user picked last (for a direct-access key, or for the whole menu).
 */
public class GetSelectedMenu extends UseCase<GetSelectedMenu.GetSelectedMenuParams, GetSelectedMenu.MenuResponse> {
    public final MenuCache cache;
    public final LocaleCallbacks localeCallbacks;

    public GetSelectedMenu(MarkerListener cache, LocaleCallbacks localeCallbacks) {
        // The source arrives as a MarkerListener and is cast to MenuCache here, so construction
        // throws ClassCastException for any other implementation.
        this.cache = (MenuCache) cache;
        this.localeCallbacks = localeCallbacks;
    }

    @Override
    public void execute(GetSelectedMenuParams params) {
        localeCallbacks.load(new SelectedMenuLocaleListener(this, params));
    }

    public static final class GetSelectedMenuParams implements UseCase.RequestValues {
        public final String menuKey;

        public GetSelectedMenuParams(String menuKey) {
            this.menuKey = menuKey;
        }
    }

    public static final class MenuResponse implements UseCase.ResponseValues {
        public final Menu menu;

        public MenuResponse(Menu menu) {
            this.menu = menu;
        }
    }
}
