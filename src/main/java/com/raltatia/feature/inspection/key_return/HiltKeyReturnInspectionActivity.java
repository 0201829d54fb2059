package com.raltatia.feature.inspection.key_return;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base for KeyReturnInspectionActivity. Injection is set up to run once, when the activity first
 * gets a context.
 */
public abstract class HiltKeyReturnInspectionActivity
    extends AppCompatActivity implements fw.c_2 {
  HiltKeyReturnInspectionActivity() {
    super();
    _initHiltInternal();
  }

  /**
   * The layout-id overload also calls _initHiltInternal. Any added constructor must do the same,
   * or inject never runs.
   */
  HiltKeyReturnInspectionActivity(int contentLayoutId) {
    super(contentLayoutId);
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(
        new d.b_2() {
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
    // built manager, so it is created at most once.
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
   * The flag turns repeat calls into no-ops. The casts throw ClassCastException if either object
   * has another type.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((KeyReturnInspectionComponent) generatedComponent())
          .injectActivity((KeyReturnInspectionActivity) fw.e_2.a(this));
    }
  }

  /**
   * Passes the superclass factory to cw.a_2.a.
   */
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return cw.a_2.a(
        this, super.getDefaultViewModelProviderFactory());
  }
}
