/*
 * Adds Hilt injection to PelmeTroDetailFragment on top of BaseFragment, and injection happens in
 * onAttach. Each onAttach overload first builds a context wrapper from the host context, then
 * calls inject(), which hands the fragment to the component from generatedComponent() once per
 * instance. getContext() hands out that wrapper, and onGetLayoutInflater clones the inflater into
 * a wrapper tied to this fragment.
 */
package com.raltatia.ui.earnings.details.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.raltatia.activity.BaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * Base class for PelmeTroDetailFragment. inject() casts to that type, so any other subclass
 * throws ClassCastException on attach.
 */
public abstract class PelmeTroDetailBaseFragment extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private volatile FragmentComponentManager cachedComponentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Never reset after it is first built, so the fragment stays tied to the first host it was
   * attached to.
   */
  private ContextWrapper contextWrapper;

  /**
   * Holds the library flag that is read when the wrapper is built; it decides whether getContext()
   * still returns the wrapper after detach.
   */
  private boolean hasParentContext;

  private boolean injected = false;

  private void initializeComponentContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasParentContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager componentManager() {
    if (cachedComponentManager == null) {
      synchronized (componentManagerLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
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
    // A detached fragment has no context unless the flag says otherwise
    if (super.getContext() == null && !hasParentContext) {
      return null;
    }
    // Reached either while attached, or after detach when hasParentContext is true; in that case
    // the wrapper already exists and is returned unchanged.
    initializeComponentContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // The flag is never cleared, so detaching and reattaching does not inject again.
    if (!injected) {
      injected = true;
      ((PelmeTroDetailFragmentComponent) generatedComponent()).injectDetailFragment((PelmeTroDetailFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapperContext = contextWrapper;
    // Throws IllegalStateException if a wrapper from an earlier attach belongs to a different
    // activity than this one.
    dagger.hilt.internal.Preconditions.checkState(wrapperContext == null || FragmentComponentManager.findActivity(wrapperContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // If onAttach(Activity) has already run for this attach, the wrapper exists and inject() is a
    // no-op here.
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
