/*
 * Provides the Hilt base for an activity built on BaseActivity. Each constructor registers a
 * listener that injects the subclass through the activity component once the context becomes
 * available. The component manager is created lazily under a lock. It backs generatedComponent(),
 * injection and the ViewModel factory that wraps the default one.
 */
package com.raltatia.activity.search;

import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.raltatia.activity.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class Hilt_UberOauthActivity extends BaseActivity implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_UberOauthActivity() {
    super();
    // Registered during construction so the listener is in place before the activity's context
    // becomes available.
    _initHiltInternal();
  }

  Hilt_UberOauthActivity(int contentLayoutId) {
    super(contentLayoutId);
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public GeneratedComponentManager componentManager() {
    return componentManagerInternal();
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManagerInternal().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(
        this,
        super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // The flag keeps a second context-available callback from injecting twice.
    if (!injected) {
      injected = true;
      ((UberOauthActivity_GeneratedInjector) generatedComponent()).injectUberOauthActivity(UnsafeCasts.unsafeCast(this));
    }
  }

  public final ActivityComponentManager componentManagerInternal() {
    // Double-checked with the volatile field, so only one manager is created even if two threads
    // ask at once.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }
}
