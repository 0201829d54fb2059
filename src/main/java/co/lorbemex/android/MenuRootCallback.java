/*
 * Casts each loaded result to MenuRoot and hands it to the wrapped callback, so other types fail
 * with ClassCastException. Errors pass straight through.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.MenuRoot;

public class MenuRootCallback implements LoadCallback {
  public final LoadCallback delegate;
  public MenuRootCallback(MenuCache menuCache, LoadCallback callback) {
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
