package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.MenuRoot;

/**
 * Casts each success result to MenuRoot before forwarding it, so any other type throws
 * ClassCastException.
 */
public class MenuRootCallback implements Callback2 {
  public final Callback2 delegate;
  public MenuRootCallback(MenuCache menuCache, Callback2 callback) {
    this.delegate = callback;
  }
  @Override
  public void onSuccess(final Object str) {
    final MenuRoot menuRoot = (MenuRoot) str;
    delegate.onSuccess(menuRoot);
  }
  @Override
  public void onError() {
    delegate.onError();
  }
}
