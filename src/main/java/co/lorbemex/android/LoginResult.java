/*
 * A use case that first resolves the SDK language through LocaleCallbacks and then continues in
 * MenuRequestCallback, which receives both this use case and the request. MenuRequest carries the
 * menu id, a language, a filter built from flags and a refresh flag. MenuResponse wraps the loaded
 * Menu.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;

/**
 * Loads one menu by id (for a direct-access key, or in the whole menu) in the SDK language.
 */
public class LoginResult extends UseCase<LoginResult.MenuRequest, LoginResult.MenuResponse> {
    public final MarkerListener cache;
    public final LocaleCallbacks localeCallbacks;

    public LoginResult(MarkerListener cache, LocaleCallbacks localeCallbacks) {
        this.cache = cache;
        this.localeCallbacks = localeCallbacks;
    }

    @Override
    public void execute(MenuRequest request) {
        // Nothing is loaded here directly; the work goes on when LocaleCallbacks calls the
        // callback as its listener, which the shown load does synchronously.
        localeCallbacks.load(new MenuRequestCallback(this, request));
    }

    public static final class MenuRequest implements UseCase.RequestValues {
        public final int menuId;
        public final String language;
        public final MenuFilter menuFilter;
        public final boolean forceRefresh;

        public MenuRequest(int menuId, String menuKey, int filterFlags, boolean forceRefresh) {
            this.menuId = menuId;
            // The menuKey argument is stored as language.
            this.language = menuKey;
            // The int flags become a MenuFilter once, at construction.
            this.menuFilter = UjetUtils.createFilter(filterFlags);
            this.forceRefresh = forceRefresh;
        }
    }

    public static final class MenuResponse implements UseCase.ResponseValues {
        public final Menu menu;

        public MenuResponse(Menu menu) {
            this.menu = menu;
        }
    }
}
