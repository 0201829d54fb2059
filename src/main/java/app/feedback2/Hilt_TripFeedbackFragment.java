/*
 * Gives a fragment subclass Hilt injection. Either onAttach overload builds a context wrapper
 * once, then injects the concrete TripFeedbackFragment through a component that componentManager
 * creates lazily. getContext, onGetLayoutInflater and the default view model factory all hand out
 * objects tied to this fragment, so code reached through them can find its component.
 */
package app.feedback2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_TripFeedbackFragment extends Fragment implements GeneratedComponentManagerHolder {

  /**
   * Set once under componentLock; volatile so a thread that reads it as non-null also sees a fully
   * built manager.
   */
  private volatile FragmentComponentManager componentManagerHolder;

  private final Object componentLock = new Object();

  private boolean injected = false;

  Hilt_TripFeedbackFragment() {
    super();
  }

  private ContextWrapper contextWrapper;
  private boolean hasParentContext;

  private void initializeComponentContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // When true, getContext keeps returning the wrapper after the fragment's own context has
      // turned null.
      hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !hasParentContext) {
      return null;
    }
    initializeComponentContext();
    return contextWrapper;
  }

  /**
   * Get the ComponentManager for this class.
   */
  public final FragmentComponentManager componentManager() {
    if (componentManagerHolder == null) {
      synchronized (componentLock) {
        // The second check stops two threads that both saw null from building two managers.
        if (componentManagerHolder == null) {
          componentManagerHolder = createComponentManager();
        }
      }
    }
    return componentManagerHolder;
  }

  /** Creates a new ComponentManager. This method should only be called by componentManager() */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * @see FragmentComponentManager#generatedComponent()
   */
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this,
        super.getDefaultViewModelProviderFactory());
  }

  /** Injects the concrete fragment through the generated component, only once. */
  protected void inject() {
    // The flag makes the call from the second onAttach overload, or from a later re-attach, a
    // no-op. The cast holds only if the concrete object is a TripFeedbackFragment.
    if (!injected) {
      injected = true;
      ((TripFeedbackFragment_GeneratedInjector) generatedComponent()).inject(UnsafeCasts.<TripFeedbackFragment>unsafeCast(this));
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
    // Views inflated for this fragment get a context wrapped around it, so they can reach its
    // component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A wrapper built on an earlier attach must belong to this same activity; otherwise the check
    // fails with the message below.
    Preconditions.checkState(
      contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
      "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
