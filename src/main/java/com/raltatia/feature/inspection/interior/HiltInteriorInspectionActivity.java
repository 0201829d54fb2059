package com.raltatia.feature.inspection.interior;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import d.b_2;

/**
 * Base for InteriorPhotoInspectionActivity. Injection is set up to run once, when the activity
 * first gets a context.
 */
public abstract class HiltInteriorInspectionActivity
    extends AppCompatActivity implements fw.c_2 {
  /**
   * The constructor only registers the listener. Nothing is injected until a context exists.
   */
  HiltInteriorInspectionActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(
        new b_2() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  // Generated component-related methods.
  private volatile dagger.hilt.android.internal.managers.a_2 componentManagerInstance;

  private final Object componentLock = new Object();

  /** Returns the component managed by this activity. */
  public final dagger.hilt.android.internal.managers.a_2 componentManager() {
    // Double-checked locking. The volatile field lets a thread that skips the lock see a fully
    // built manager, so createComponentManager runs at most once per activity.
    if (componentManagerInstance == null) {
      synchronized (componentLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  /** Creates a new instance of the component manager to be returned by {@link #componentManager}. */
  protected dagger.hilt.android.internal.managers.a_2 createComponentManager() {
    return new dagger.hilt.android.internal.managers.a_2(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  private boolean injected = false;

  /**
   * The flag turns repeat calls into no-ops. Each cast throws ClassCastException if the component
   * or the resolved instance has another type.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((InteriorPhotoInspectionComponent) generatedComponent())
          .injectActivity((InteriorPhotoInspectionActivity) fw.e_2.a(this));
    }
  }

  /**
   * Passes the superclass factory to cw.a_2.a as its second argument.
   */
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return cw.a_2.a(
        this, super.getDefaultViewModelProviderFactory());
  }
}
