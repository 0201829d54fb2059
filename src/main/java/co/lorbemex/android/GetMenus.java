/*
 * Works in two stages. execute only starts a locale load, passing this use case and the request to
 * a MenuLocaleListener. rootCallback builds the LoadCallback that turns a loaded MenuRoot into
 * this use case's result through the inherited callback.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuRoot;

/**
 * Loads the support menus (all of them, or those under a direct-access key) in the SDK language.
 */
public class GetMenus extends UseCase<GetMenus.GetMenusFactory, GetMenus.GetMenusResponseValues> {
    public final MarkerListener menuDataSource;
    public final LocaleCallbacks localeCallbacks;

    public GetMenus(MarkerListener menuDataSource, LocaleCallbacks localeCallbacks) {
        this.menuDataSource = menuDataSource;
        this.localeCallbacks = localeCallbacks;
    }

    @Override
    public void execute(GetMenusFactory params) {
        localeCallbacks.load(new MenuLocaleListener(this, params));
    }

    /** Hands a loaded menu root on as the use case's result, filtered as the request asks. */
    public LoadCallback<MenuRoot> rootCallback(final GetMenusFactory params) {
        return new LoadCallback<MenuRoot>() {
            @Override
            public void onSuccess(MenuRoot root) {
                // The request's MenuFilter is applied to the root's menus, so the array can be
                // shorter than the root's list. isDirectAccess travels on as isRoot, which
                // GetMenusCallback checks for its single-leaf case.
                callback.onSuccess(new GetMenusResponseValues(params.menuFilter.filterMenus(root.getMenus()), root.isDirectAccess));
            }

            @Override
            public void onError() {
                callback.onError();
            }
        };
    }

    public static final class GetMenusFactory implements UseCase.RequestValues {
        public final String key;
        public final MenuFilter menuFilter;
        /**
         * The constructor sets neither flag, so both start false unless a caller sets them after
         * creating the request.
         */
        public boolean invalidateCache;
        public boolean directFetch;

        /**
         * The flags become a MenuFilter once, here; InCallPresenter, for example, passes 2 along
         * with its menu key.
         */
        public GetMenusFactory(String key, int filterFlags) {
            this.key = key;
            this.menuFilter = UjetUtils.createFilter(filterFlags);
        }

        /**
         * Same as the constructor, with the same arguments.
         */
        public static GetMenusFactory create(String key, int filterFlags) {
            return new GetMenusFactory(key, filterFlags);
        }
    }

    public static final class GetMenusResponseValues implements UseCase.ResponseValues {
        public final Menu[] menus;
        public final boolean isRoot;

        public GetMenusResponseValues(Menu[] menus, boolean isRoot) {
            this.menus = menus;
            this.isRoot = isRoot;
        }
    }
}
