package com.raltatia.webview;

import android.content.Context;

import androidx.lifecycle.d1_2;

public abstract class Hilt_AuthorizedWebViewActivity extends androidx.appcompat.app.d_2
    implements fw.c_2 {
  /**
   * Volatile so the unlocked null check in componentManager() sees a fully built instance.
   */
  private volatile dagger.hilt.android.internal.managers.a_2 componentManagerInstance;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_AuthorizedWebViewActivity() {
    super();
    _initHiltInternal();
  }

  public final dagger.hilt.android.internal.managers.a_2 componentManager() {
    // Double-checked locking: the lock is taken only until the first manager exists, and the
    // manager is created once.
    if (componentManagerInstance == null) {
      synchronized (componentManagerLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  protected dagger.hilt.android.internal.managers.a_2 createComponentManager() {
    return new dagger.hilt.android.internal.managers.a_2(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public d1_2.b_2 getDefaultViewModelProviderFactory() {
    // The superclass's default factory is passed along with this activity.
    return cw.a_2.a(this,
        super.getDefaultViewModelProviderFactory());
  }

  /**
   * Called from the constructor so the listener is registered before any context becomes
   * available.
   */
  private void _initHiltInternal() {
    addOnContextAvailableListener(new d.b_2() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  protected void inject() {
    // The flag makes repeated calls no-ops, so members are injected at most once per instance.
    if (!injected) {
      injected = true;
      ((AuthorizedWebViewActivityInjector) generatedComponent()).inject((AuthorizedWebViewActivity) fw.e_2.a(this));
    }
  }
}
