/*
 * Makes LicenseDisplayActivity injectable by Hilt. A listener added in the constructor triggers
 * inject() once a context exists. inject() fetches the component via generatedComponent() and
 * hands it the activity, at most once per instance. componentManager() owns the lazily created
 * manager behind generatedComponent().
 */
package com.raltatia.ui.account.license.display;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

public abstract class LicenseDisplayBaseActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager cachedComponentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Flipped to true before the component call, so any later inject() returns without touching the
   * fields again.
   */
  private boolean injected = false;

  LicenseDisplayBaseActivity() {
    _initHiltInternal();
  }
  
  private void _initHiltInternal() {
    // Injection runs once the activity has a context
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    if (cachedComponentManager == null) {
      synchronized (componentManagerLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  /**
   * Overridable hook for the manager; componentManager() calls it at most once per instance and
   * keeps the result.
   */
  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is passed in, so view models that Hilt's factory does not handle
    // still use the default factory.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((LicenseDisplayActivityComponent) generatedComponent()).injectDisplayActivity((LicenseDisplayActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
