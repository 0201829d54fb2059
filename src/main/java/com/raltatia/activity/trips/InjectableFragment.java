/*
 * Hilt plumbing for a bottom-sheet fragment. When the fragment attaches, it wraps the host Context
 * in a wrapper tied to this fragment's component, then injects the fragment as an
 * EndTripFarAwayDialog. getContext() and onGetLayoutInflater() hand out that component-aware
 * Context, so callers and inflated views reach the fragment's bindings. The component manager is
 * created lazily and shared, and the injected flag keeps the two onAttach overloads from injecting
 * twice.
 */
package com.raltatia.activity.trips;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.raltatia.widget.BottomSheetMessageFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableFragment extends BottomSheetMessageFragment implements GeneratedComponentManagerHolder {
  private ContextWrapper contextWrapper;
  /**
   * Copied from the FragmentGetContextFix flag when the wrapper is made. When it is true,
   * getContext() keeps returning the wrapper even after the host Context is gone.
   */
  private boolean contextInitialized;

  private volatile FragmentComponentManager componentManagerHolder;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  // Wraps the host context once so that it carries the fragment's component.
  private void initializeComponentContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextInitialized = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
    }

  public final FragmentComponentManager componentManager() {
    if (componentManagerHolder == null) {
      synchronized (componentManagerLock) {
        if (componentManagerHolder == null) {
          componentManagerHolder = createComponentManager();
        }
      }
    }
    return componentManagerHolder;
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
    // Returns null before the first attach. After a detach it also returns null, unless
    // contextInitialized is true, in which case the earlier wrapper is returned.
    if (super.getContext() == null && !contextInitialized) {
      return null;
    }
    initializeComponentContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((EndTripFarAwayDialogInjector) generatedComponent()).injectEndTripFarAwayDialog((EndTripFarAwayDialog) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning with a component wrapper lets views inflated by this fragment resolve the fragment's
    // bindings from their Context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // A wrapper made for one activity is never rebuilt, so attaching to a different activity would
    // leave a stale wrapper; this check throws instead.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
