/*
 * Injects a RequestPhotoPermissionsFragment's dependencies once, when it first attaches. Its
 * context and layout inflater are routed through a wrapper tied to the fragment's component.
 * initializeComponentContext() must run before inject(), so both onAttach overloads call it first.
 * inject() casts the lazily created component to KeyReturnThirdFragmentComponent. Because the
 * wrapper outlives detach, reattaching to a different activity fails a state check.
 */
package com.raltatia.feature.inspection.key_return;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class HiltKeyReturnThirdFragment extends Fragment
    implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * No layout id is passed, so Fragment's default onCreateView returns no view unless a subclass
   * overrides it.
   */
  HiltKeyReturnThirdFragment() {
    super();
  }

  // Generated component-related methods.
  private ContextWrapper componentContext;

  private boolean hasParentContext;

  private volatile FragmentComponentManager componentManagerInstance;

  private final Object componentLock = new Object();

  /** Returns the component managed by this fragment. */
  public final FragmentComponentManager componentManager() {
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
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Before any attach, super.getContext() is null and hasParentContext is false, so the result
    // is null. Once attached, the same wrapper is returned on every call.
    if (super.getContext() == null && !hasParentContext) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasParentContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  private boolean injected = false;

  protected void inject() {
    if (!injected) {
      injected = true;
      ((KeyReturnThirdFragmentComponent) generatedComponent())
          .injectFragment((RequestPhotoPermissionsFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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
    // Each call clones the inflater from Fragment, so views inflated with it get a context wrapper
    // bound to this fragment.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Refuse to re-attach to a different activity.
    dagger.hilt.internal.Preconditions.checkState(
        componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");

    initializeComponentContext();
    inject();
  }

  /**
   * Passes the superclass factory to DefaultViewModelFactories.getFragmentFactory.
   */
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }
}
