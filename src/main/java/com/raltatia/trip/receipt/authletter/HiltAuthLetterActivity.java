/*
 * Injects the auth letter activity once its context is available, on top of AppCompatActivity.
 * Each constructor registers a context listener that calls inject(). inject() takes the component
 * from a component manager that is built lazily and only once, then hands this activity to it. The
 * default view model factory is wrapped by Hilt's activity factory.
 */
package com.raltatia.trip.receipt.authletter;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Base activity that injects {@link AuthLetterActivity} through its Hilt component once a context
 * is available.
 */
public abstract class HiltAuthLetterActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile, so callers that skip the lock still see a completely built manager.
   */
  private volatile ActivityComponentManager componentManagerInstance;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  HiltAuthLetterActivity() {
    super();
    _initHiltInternal();
  }

  /**
   * Passes a layout resource id to AppCompatActivity, which sets it as the content view. Like the
   * no-argument constructor, it still registers the injection listener.
   */
  HiltAuthLetterActivity(int id) {
    super(id);
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  /**
   * Returns the component manager, creating it on first use.
   */
  public final ActivityComponentManager componentManager() {
    // Double-checked creation: once set, the manager is returned without locking; before that, the
    // locked recheck lets only one caller create it.
    if (componentManagerInstance == null) {
      synchronized (componentManagerLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  /**
   * Creates the component manager backing this activity.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      // Setting the flag before injecting makes later or nested calls return without a second
      // injection.
      injected = true;
      ((AuthLetterActivityComponent) generatedComponent()).injectAuthLetterActivity((AuthLetterActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
