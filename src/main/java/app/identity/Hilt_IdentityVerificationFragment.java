/*
 * Hilt base for the identity verification dialog. On attach it builds a wrapped component context
 * once and then injects the fragment's members once. getContext and the layout inflater both hand
 * out that wrapped context, and the view model factory goes through Hilt's default fragment
 * factories. The component manager is created lazily under a lock and is shared by
 * generatedComponent and inject.
 */
package app.identity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of {@link IdentityVerificationFragment} that sets up its Hilt component and injects its
 * members when the fragment is attached.
 */
public abstract class Hilt_IdentityVerificationFragment extends androidx.fragment.app.DialogFragment
    implements GeneratedComponentManagerHolder {

  /**
   * Created the first time it is needed and kept afterwards; getContext returns it instead of the
   * host context.
   */
  private ContextWrapper contextWrapper;

  /**
   * When true, getContext still builds and returns the wrapper even though the host context is
   * null.
   */
  private boolean allowNullContext;

  /**
   * It is volatile so that the unlocked first read in componentManager sees a fully published
   * manager.
   */
  private volatile FragmentComponentManager cachedComponentManager;

  private final Object lock = new Object();

  /**
   * Ensures members are injected only once, even if onAttach runs more than once.
   */
  private boolean injected = false;

  Hilt_IdentityVerificationFragment() {}

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // A fragment attached again must belong to the same activity as its existing wrapper; a
    // different activity fails the check.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not"
            + " be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public Context getContext() {
    // With no host and the flag unset, this returns null instead of a wrapper around a null
    // context.
    if (super.getContext() == null && !allowNullContext) {
      return null;
    }
    initializeComponentContext();
    return contextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater so that views inflated for this fragment get a context wrapped around
    // this fragment.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  @NonNull
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  private void initializeComponentContext() {
    // Only the first call creates the wrapper; later attaches keep the original wrapper and flag.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      allowNullContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /** Returns the lazily created {@link FragmentComponentManager}. */
  public final FragmentComponentManager componentManager() {
    if (cachedComponentManager == null) {
      synchronized (lock) {
        // The second check inside the lock stops two threads from both creating a manager.
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  /** Creates the {@link FragmentComponentManager}; subclasses may override it. */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      // The flag flips before the call, so a later onAttach skips injection.
      injected = true;
      ((FragmentComponent) generatedComponent())
          .inject(UnsafeCasts.<IdentityVerificationFragment>unsafeCast(this));
    }
  }
}
