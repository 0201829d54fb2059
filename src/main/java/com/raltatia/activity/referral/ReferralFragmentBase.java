package com.raltatia.activity.referral;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.raltatia.activity.BaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class ReferralFragmentBase extends BaseFragment implements fw.c_2 {
  private ContextWrapper componentContext;

  private boolean hasComponentContext;

  /**
   * The wrapper is built once, on first need. hasComponentContext keeps the zv.a_2.a result for
   * the context seen at that moment, and neither value is reset afterward.
   */
  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasComponentContext = zv.a_2.a(super.getContext());
    }
  }

  private volatile FragmentComponentManager componentManagerInstance;

  private final Object componentManagerLock = new Object();

  public final FragmentComponentManager componentManager() {
    // Note: Returning component manager instance need to be synchronized.
    if (componentManagerInstance == null) {
      synchronized (componentManagerLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * This returns null only while detached and before any wrapper exists. Otherwise callers get the
   * wrapper, never the raw host context, even after detaching.
   */
  @Override
  public Context getContext() {
    if (super.getContext() == null && !hasComponentContext) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  private boolean injected = false;

  /**
   * The flag is set before the cast, so a failed cast is never retried on a later attach.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((ReferralFragmentGeneratedInjector) generatedComponent()).injectReferralFragment((ReferralFragment) fw.e_2.a(this));
    }
  }

  /**
   * The context must be wrapped before inject(), so that injection sees this fragment's component
   * context.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  /**
   * The condition holds only on the first attach, or when the kept wrapper still resolves to this
   * same activity. componentContext is never rebuilt for a new host.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedActivity = componentContext;
    fw.d_2.d(wrappedActivity == null || FragmentComponentManager.findActivity(wrappedActivity) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  /**
   * Views inflated through this inflater get a context wrapped for this fragment rather than the
   * bare host context.
   */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return cw.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }
}
