/*
 * Connects a TripInspectionDamageFragment to its Hilt fragment component and injects it on attach.
 * A component manager, created lazily, backs generatedComponent and inject. A context wrapper,
 * built once by initializeComponentContext, backs getContext. Both onAttach overloads build the
 * wrapper first and then inject. Layout inflation and the default view-model factory also go
 * through the component, so views and view models can get its bindings.
 */
package inspection.damage.question;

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

/**
 * Base class for TripInspectionDamageFragment that connects it to its Hilt component.
 */
public abstract class Hilt_TripInspectionDamageFragment extends Fragment
    implements GeneratedComponentManagerHolder {
  /**
   * The Hilt component manager.
   */
  private volatile FragmentComponentManager cachedComponentManager;

  private final Object componentLock = new Object();

  /**
   * AndroidX's onAttach(Context) calls onAttach(Activity) when the host is an activity, so one
   * attach reaches inject twice; this flag turns the second call into a no-op.
   */
  private boolean injected = false;

  Hilt_TripInspectionDamageFragment() {
    super();
  }

  private ContextWrapper componentContext;

  private boolean usesParentContext;

  /**
   * The body runs once per instance: the wrapper and flag come from the context seen on first use
   * and stay, even if the fragment is later attached again.
   */
  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      usesParentContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager componentManager() {
    // The unlocked read is the fast path; the second check under componentLock keeps two threads
    // that both saw null from creating two managers.
    if (cachedComponentManager == null) {
      synchronized (componentLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  /**
   * Creates the Hilt component manager
   * {@link FragmentComponentManager}.
   *
   * <p>This can be overridden if a custom component manager needs to be used
   * instead.
   */
  protected FragmentComponentManager createComponentManager() {
    // Since generatedComponent and inject both go through componentManager, an override here
    // changes the component used by both.
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  // Returns null while detached unless usesParentContext is set.
  @Override
  public Context getContext() {
    if (super.getContext() == null && !usesParentContext) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      // Set before the call, so an injection that throws is not retried; the cast assumes the
      // runtime object is a TripInspectionDamageFragment.
      injected = true;
      ((TripInspectionDamageFragmentInjector) generatedComponent()).injectTripInspectionDamageFragment((TripInspectionDamageFragment) UnsafeCasts.unsafeCast(this));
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
    LayoutInflater parentInflater = super.onGetLayoutInflater(savedInstanceState);
    return parentInflater.cloneInContext(FragmentComponentManager.createContextWrapper(parentInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedActivity = componentContext;
    // Passes on the first attach, when there is no wrapper yet; later it throws
    // IllegalStateException if the wrapper's activity differs, for example after attaching to
    // activity A and then to B.
    Preconditions.checkState(wrappedActivity == null || FragmentComponentManager.findActivity(wrappedActivity) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
