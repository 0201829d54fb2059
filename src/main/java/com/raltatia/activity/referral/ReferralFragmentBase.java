/*
 * Hooks ReferralFragment into Hilt. Either onAttach overload builds a context wrapper once, then
 * calls inject(). inject() passes the fragment to ReferralFragmentGeneratedInjector through the
 * component of a lazily created FragmentComponentManager, at most once per instance. getContext()
 * and onGetLayoutInflater hand out contexts wrapped with this fragment. ViewModels come from
 * Hilt's fragment factory, which wraps the superclass one.
 */
package com.raltatia.activity.referral;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.raltatia.activity.BaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class ReferralFragmentBase extends BaseFragment implements GeneratedComponentManagerHolder {
  private ContextWrapper componentContext;

  /**
   * Stays false until the wrapper is built; getContext() reads it to decide whether a fragment
   * without a host context returns null.
   */
  private boolean hasComponentContext;

  /**
   * The wrapper is built once, on first need. hasComponentContext keeps the FragmentGetContextFix result for
   * the context seen at that moment, and neither value is reset afterward.
   */
  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasComponentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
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

  @Override
  public Context getContext() {
    // Before the first attach the wrapper is null and the flag is false, so null is returned.
    // After detach, the old wrapper is still returned only if the flag was set true when the
    // wrapper was built.
    if (super.getContext() == null && !hasComponentContext) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  private boolean injected = false;

  protected void inject() {
    if (!injected) {
      injected = true;
      ((ReferralFragmentGeneratedInjector) generatedComponent()).injectReferralFragment((ReferralFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    // In androidx, onAttach(Context) calls onAttach(Activity) when the host is an activity, so
    // both overloads can run for one attach. The null check in initializeComponentContext and the
    // injected flag keep each step to a single run.
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedActivity = componentContext;
    // An existing wrapper means an earlier attach. Attaching to a different activity throws
    // IllegalStateException, because the wrapper and component stay tied to the first one.
    Preconditions.checkState(wrappedActivity == null || FragmentComponentManager.findActivity(wrappedActivity) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater is cloned around a wrapper of the original inflater, so views inflated for this
    // fragment get the fragment-bound context rather than the plain activity context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Passes the superclass factory to Hilt's fragment factory as its delegate.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
