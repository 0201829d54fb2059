package com.raltatia.feature.invoices;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import cw.a_2;

import d.b_2;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import fw.c_2;
import fw.e_2;

/**
 * Base for InvoicesActivity; its fields are injected once, before subclass code that runs after
 * super.onCreate.
 */
public abstract class Hilt_InvoicesActivity extends AppCompatActivity implements c_2 {
  private volatile ActivityComponentManager cachedComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_InvoicesActivity() {
    super();
    _initHiltInternal();
  }

  /**
   * The constructor registers this, so injection happens on the context callback, not in the
   * constructor.
   */
  private void _initHiltInternal() {
    addOnContextAvailableListener(new b_2() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public final ActivityComponentManager componentManager() {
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
   * Protected so a subclass can supply another manager; componentManager() calls it at most once.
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
    return a_2.a(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // Guards against injecting twice; because the flag is set first, a failed injection is not
    // retried.
    if (!injected) {
      injected = true;
      ((InvoicesActivityComponent) generatedComponent()).inject(((InvoicesActivity) e_2.a(this)));
    }
  }
}
