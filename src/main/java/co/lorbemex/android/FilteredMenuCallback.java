/*
 * Completes a menu load for a login-time menu request: on success it trims the loaded menu's
 * children with the request's filter and passes the result, wrapped as a MenuResponse, to the
 * login result's callback. Errors are passed straight through.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;

public class FilteredMenuCallback implements LoadCallback {
    public final LoginResult loginResult;
    public final LoginResult.MenuRequest menuRequest;

    public FilteredMenuCallback(LoginResult loginResult, LoginResult.MenuRequest menuRequest) {
        this.loginResult = loginResult;
        this.menuRequest = menuRequest;
    }

    @Override    
    public void onSuccess(Object obj) {
        Menu menu = (Menu) obj;
        // The request's filter goes through UjetUtils.requireNonNull before any filtering happens.
        MenuFilter filter = UjetUtils.requireNonNull(this.menuRequest.menuFilter);
        menu.setChildren(filter.filterMenus(menu.getChildren()));
        this.loginResult.callback.onSuccess(new LoginResult.MenuResponse(menu));
    }

    @Override    
    public void onError() {
        this.loginResult.callback.onError();
    }
}
