/*
 * Base class for CarProfileActivity that wires dependency injection into the activity lifecycle.
 * Both constructors add a listener that calls inject when the context becomes available. inject
 * obtains the component from a lazily created ActivityComponentManager and uses it as a
 * CarProfileActivity_GeneratedInjector on this activity. componentManager and generatedComponent
 * share that single manager, and the ViewModel factory is wrapped by DefaultViewModelFactories.
 */
package com.raltatia.activity.search;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.raltatia.activity.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CarProfileActivity extends BaseActivity
    implements GeneratedComponentManagerHolder {

  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_CarProfileActivity(int contentLayoutId) {
    super(contentLayoutId);
    _initHiltInternal();
  }

  Hilt_CarProfileActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Registered from both constructors so that injection is hooked up whichever constructor a
    // subclass calls.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  protected void inject() {
    // Only the first call injects, because the flag flips before the injector runs. The cast
    // assumes this object really is a CarProfileActivity.
    if (!injected) {
      injected = true;
      ((CarProfileActivity_GeneratedInjector) this.generatedComponent()).injectCarProfileActivity(UnsafeCasts.<CarProfileActivity>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManagerInternal().generatedComponent();
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public final ActivityComponentManager componentManagerInternal() {
    // The manager is built at most once: the second null check runs under componentManagerLock.
    // The volatile field lets later calls return it without taking the lock.
    if (componentManager == null) {
      synchronized(componentManagerLock) {
        if(componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public GeneratedComponentManager componentManager() {
    return componentManagerInternal();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
