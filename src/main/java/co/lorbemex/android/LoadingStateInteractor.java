package co.lorbemex.android;

/**
 * The channel screen's handling of the menus a direct entry loads.
 */
public interface LoadingStateInteractor {
    void handleMenusResponse(GetMenus.GetMenusResponseValues response);
}
