package com.raltatia.activity.webview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.raltatia.activity.BaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for FormWebViewFragment. It supplies the fragment component, a context that carries
 * it, and one-time injection on attach.
 */
public abstract class BaseFormWebViewFragment extends BaseFragment
    implements GeneratedComponentManagerHolder {
  private ContextWrapper contextWrapper;
  private boolean contextInitialized;

  private volatile FragmentComponentManager componentManagerHolder;
  private final Object componentManagerLock = new Object();

  // Flag for whether fragment injection has occurred. This flag prevents duplicate injection
  // from occurring.
  private boolean injected = false;

  //region BaseFragment implemented or overridden methods to use the injector
  // -----------------------------------------------------------------------------------------------

  private void initializeComponentContext() {
    // The wrapper is built once from the first attached context. It is never rebuilt, so
    // re-attaching to another activity is rejected in onAttach(Activity).
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // True only when the get-context fix is disabled. In that case getContext keeps returning
      // the wrapper after the fragment is detached.
      contextInitialized = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Returns the component manager of this fragment, creating it on first use.
   */
  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the volatile field makes the published manager visible across
    // threads, and the lock stops two managers being created.
    if (componentManagerHolder == null) {
      synchronized (componentManagerLock) {
        if (componentManagerHolder == null) {
          componentManagerHolder = createComponentManager();
        }
      }
    }
    return componentManagerHolder;
  }

  /**
   * Creates a new component manager for this fragment.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /** Returns the generated component of this fragment. */
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // With the fix enabled, this matches a plain Fragment, which returns null when detached
    // instead of the stale wrapper.
    if (super.getContext() == null && !contextInitialized) {
      return null;
    }
    initializeComponentContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // DefaultViewModelFactories wraps the inherited factory so Hilt view models get their injected
    // arguments. Other view models fall back to it.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Performs the injection of this class using the Hilt component.
   */
  protected void inject() {
    // Both onAttach overloads call this, and the flag makes the second call a no-op.
    if (!injected) {
      injected = true;
      ((FormWebViewFragmentInjector) generatedComponent()).injectFormWebViewFragment((FormWebViewFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  //endregion

  //region Generated Hooks
  // -----------------------------------------------------------------------------------------------

  /**
   * Initializes the component context and injects the fragment once it is attached to a Context.
   *
   * @param context the context that the fragment will be attached to.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  /**
   * Returns a clone of the hosting inflater whose Context wraps the Hilt component context.
   *
   * @param savedInstanceState the saved instance state of the fragment.
   */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The cloned inflater's context wraps the fragment component, so views inflated here can reach
    // fragment-scoped bindings.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * See {@link #onAttach(Context)}.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Throws IllegalStateException if a retained fragment is attached to a different activity than
    // the cached wrapper refers to.
    Preconditions.checkState(wrapper == null
        || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
    initializeComponentContext();
    inject();
  }

  //endregion
}
