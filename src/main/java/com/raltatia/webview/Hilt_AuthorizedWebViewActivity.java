/*
 * Base activity that wires AuthorizedWebViewActivity into Hilt. The constructor registers a
 * listener, and once the activity's context is available it runs inject, which casts the lazily
 * built component to AuthorizedWebViewActivityInjector and fills the activity's fields. The
 * component manager is created once and shared by generatedComponent and injection. The ViewModel
 * factory wraps the default factory with Hilt's activity factory.
 */
package com.raltatia.webview;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

public abstract class Hilt_AuthorizedWebViewActivity extends androidx.appcompat.app.AppCompatActivity
    implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManagerInstance;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_AuthorizedWebViewActivity() {
    super();
    _initHiltInternal();
  }

  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    // Double-checked locking: the volatile field lets later calls skip the lock, and the second
    // null check inside the lock stops two threads from each building a manager.
    if (componentManagerInstance == null) {
      synchronized (componentManagerLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this,
        super.getDefaultViewModelProviderFactory());
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  protected void inject() {
    // The flag makes injection run at most once, even if inject is called again.
    if (!injected) {
      injected = true;
      ((AuthorizedWebViewActivityInjector) generatedComponent()).inject((AuthorizedWebViewActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
