package co.lorbemex.android;

public class VideoUploadCallback implements LocaleCallbacks.Listener {

  public final MenuPathUseCase presenter;
  public final MenuPathUseCase.MenuPathParams request;

  public VideoUploadCallback(MenuPathUseCase presenter, MenuPathUseCase.MenuPathParams request) {
    this.presenter = presenter;
    this.request = request;
  }

  /**
   * The store must be a MenuCache, or the cast below throws ClassCastException.
   */
  @Override
  public void onUrlReceived(final String menuId) {
    MenuPathUseCase menuPathUseCase = presenter;
    MenuPathUseCase.MenuPathParams menuPathParams = request;
    MarkerListener menuPathStore = menuPathUseCase.menuStore;
    String menuPath = menuPathParams.menuId;
    MenuListCallback menuListCallback = new MenuListCallback(menuPathUseCase, menuPathParams);

    MenuCache cache = (MenuCache) menuPathStore;

    // A fresh cache answers locally. Otherwise the data source fetches the menu, and the wrapper
    // also receives the id and path.
    if (cache.fresh) {
      cache.findMenu(menuId, menuPath, menuListCallback);
    } else {
      cache.menuDataSource.fetchMenu(menuId, menuPath, new MenuCallbackWrapper(cache, menuListCallback, menuId, menuPath));
    }
  }
}
