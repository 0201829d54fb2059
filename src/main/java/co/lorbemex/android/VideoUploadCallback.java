/*
 * On a locale change, requests the menu for the given id at the params' text path, handing results
 * to a MenuListCallback. The menu store is cast to MenuCache. When fresh, the cache serves the
 * request itself. Otherwise the request goes to its findMenu source, wrapped in a
 * MenuFallbackCallback carrying the same id and path.
 */
package co.lorbemex.android;

public class VideoUploadCallback implements LocaleCallbacks.Listener {

  public final MenuPathUseCase presenter;
  public final MenuPathUseCase.MenuPathParams request;

  public VideoUploadCallback(MenuPathUseCase presenter, MenuPathUseCase.MenuPathParams request) {
    this.presenter = presenter;
    this.request = request;
  }

  @Override
  public void onLocaleChanged(final String menuId) {
    MenuPathUseCase menuPathUseCase = presenter;
    MenuPathUseCase.MenuPathParams menuPathParams = request;
    MarkerListener menuPathStore = menuPathUseCase.menuStore;
    String menuPath = menuPathParams.text;
    MenuListCallback menuListCallback = new MenuListCallback(menuPathUseCase, menuPathParams);

    MenuCache cache = (MenuCache) menuPathStore;

    if (cache.fresh) {
      cache.requestMenu(menuId, menuPath, menuListCallback);
    } else {
      cache.findMenu.requestMenu(menuId, menuPath, new MenuFallbackCallback(cache, menuListCallback, menuId, menuPath));
    }
  }
}
