/*
 * Finishes a MenuRoot load by finding, through findPath, the menus leading to the id in the stored
 * params and passing them to deliverPath; a failed load passes null, so deliverPath is called on
 * either outcome.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuRoot;

import java.util.List;

public class MenuListCallback implements LoadCallback<MenuRoot> {

  public final MenuPathUseCase presenter;
  public final MenuPathUseCase.MenuPathParams listener;

  public MenuListCallback(MenuPathUseCase presenter, MenuPathUseCase.MenuPathParams listener) {
    this.presenter = presenter;
    this.listener = listener;
  }

  @Override
  public void onSuccess(MenuRoot value) {
    List<Menu> menus = presenter.findPath(value.getMenus(), listener.id);
    MenuPathUseCase.deliverPath(presenter, menus);
  }

  @Override
  public void onError() {
    MenuPathUseCase.deliverPath(presenter, null);
  }
}
