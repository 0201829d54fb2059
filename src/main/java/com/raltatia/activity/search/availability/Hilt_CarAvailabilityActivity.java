/*
 * Base activity that injects its dependencies once a Context is available and supplies a
 * Hilt-aware default ViewModel factory. Both constructors register a context-available listener
 * that calls inject(). inject() takes the component from a lazily built ActivityComponentManager,
 * treats it as a CarAvailabilityActivity_GeneratedInjector, and hands it this activity.
 * generatedComponent() and componentManager() share that one manager, which is created on first
 * use under a lock.
 */
package com.raltatia.activity.search.availability;

import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CarAvailabilityActivity extends androidx.activity.ComponentActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Volatile so that the double-checked creation in componentManagerInternal makes the fully built
   * manager visible to other threads.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  /**
   * Lock object used only to guard the one-time creation of componentManager.
   */
  private final Object componentManagerLock = new Object();

  Hilt_CarAvailabilityActivity() {
    super();
    _initHiltInternal();
  }

  Hilt_CarAvailabilityActivity(int contentLayoutId) {
    super(contentLayoutId);
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Injection is deferred to this listener rather than run in the constructor, because the
    // component manager is built from this activity and needs the activity's Context to be
    // attached first.
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(android.content.Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return componentManagerInternal().generatedComponent();
  }

  public dagger.hilt.internal.GeneratedComponentManager<Object> componentManager() {
    return componentManagerInternal();
  }

  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManagerInternal(
      ) {
    // The unlocked check skips locking once the manager exists, and the locked check stops two
    // racing threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Overridable hook, so a subclass can return a different manager; by default it is bound to this
   * activity.
   */
  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  protected void inject() {
    // The flag is set before injecting, so any later call to inject() returns without injecting a
    // second time.
    if (!injected) {
      injected = true;
      CarAvailabilityActivity_GeneratedInjector injector = ((CarAvailabilityActivity_GeneratedInjector) generatedComponent());
      // This is not a checked cast, so the runtime object must be a CarAvailabilityActivity or a
      // subclass of it.
      CarAvailabilityActivity carAvailabilityActivity = UnsafeCasts.<CarAvailabilityActivity>unsafeCast(this);
      injector.injectCarAvailabilityActivity(carAvailabilityActivity);
    }
  }

  private boolean injected = false;
  @Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(
        this,super.getDefaultViewModelProviderFactory());
  }
}
