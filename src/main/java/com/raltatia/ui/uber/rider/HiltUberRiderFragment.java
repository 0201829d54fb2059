/*
 * Base fragment that injects UberRiderFragment's dependencies on attach and hands out a Hilt
 * context wrapper in place of the raw host context. onAttach builds the wrapper, then runs inject,
 * which gets the component through a lazily built manager; the injected flag limits injection to
 * once. getContext and onGetLayoutInflater both use wrapped contexts, so views the fragment
 * inflates resolve dependencies through its component. The Activity overload of onAttach also
 * checks that the fragment is not reattached to a different activity.
 */
package com.raltatia.ui.uber.rider;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.raltatia.activity.account.AbstractLoginSignupFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltUberRiderFragment extends AbstractLoginSignupFragment
    implements GeneratedComponentManagerHolder {
  private ContextWrapper contextWrapper;

  private boolean hasContextAvailable;

  private volatile FragmentComponentManager componentManagerInstance;

  private final Object componentLock = new Object();

  private boolean injected = false;

  private void initializeComponentContext() {
    // The wrapper is built once and reused; later attaches keep the first one.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // True only when the library's getContext fix is disabled; it decides whether getContext may
      // still return the wrapper once the host context is gone.
      hasContextAvailable = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager componentManager() {
    if (componentManagerInstance == null) {
      // Double-checked locking: the volatile field and the lock ensure only one manager is created
      // even if threads race on first access.
      synchronized (componentLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  /**
   * Creates the FragmentComponentManager. This method can be overridden to change how the
   * component manager is created.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // With no host context and the fix enabled, null is returned as a plain fragment would;
    // otherwise the cached wrapper is returned.
    if (super.getContext() == null && !hasContextAvailable) {
      return null;
    }
    initializeComponentContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
            this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((UberRiderFragmentComponent) generatedComponent()).inject((UberRiderFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    // Both onAttach overloads call inject; the injected flag turns the second call into a no-op.
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater is cloned onto a wrapper so views it creates resolve dependencies through this
    // fragment.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fails when the fragment is attached to a different activity from the one its wrapper was
    // built from, for example a retained fragment after the activity is recreated.
    Preconditions.checkState(
                  contextWrapper == null 
                  || FragmentComponentManager.findActivity(contextWrapper) == activity
                    ,"onAttach called multiple times with different Context! Hilt Fragments"
                      + " should not be retained."
                  );
      initializeComponentContext();
      inject();
  }
}
