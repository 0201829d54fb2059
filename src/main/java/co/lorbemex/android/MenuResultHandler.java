/*
 * Adapts a menu load result to the presenter's callback: success wraps the Menu in
 * GetSelectedMenu.MenuResponse, and an error is passed straight on.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;

public class MenuResultHandler implements LoadCallback<Menu> {
    public final GetSelectedMenu presenter;

    public MenuResultHandler(GetSelectedMenu presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Menu result) {
        presenter.callback.onSuccess(new GetSelectedMenu.MenuResponse(result));
    }

    @Override
    public void onError() {
        presenter.callback.onError();
    }
}
