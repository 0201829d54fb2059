/*
 * Handles a menu load for a ChannelMenuPresenter. On success only the first returned menu is
 * checked, so at least one menu is expected, and a redirect there is applied instead of showing
 * the loaded menus. On error the activity is restarted if the view is still active.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuContactOption;

public class MenuCallback implements UseCase.TaskListener {

    public final ChannelMenuPresenter presenter;

    public MenuCallback(ChannelMenuPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError() {
        if (presenter.view.isViewActive()) {
            presenter.view.restartActivity();
        }
    }

    @Override
    public void onSuccess(Object object) {
        GetMenus.GetMenusResponseValues response = (GetMenus.GetMenusResponseValues) object;
        Menu menu = response.menus[0];
        MenuContactOption redirect = menu.redirect;
        if (redirect != null) {
            presenter.applyRedirect(menu, redirect);
        } else {
            presenter.onMenuLoaded(response);
        }
    }
}
