/*
 * Binds fragment_owner_reservations, whose root is a SwipeRefreshLayout, to typed fields for its
 * containers, app bar, tabs, pager and two error-state views. bind looks each child up by id in
 * field order and stops at the first one missing. The swipeRefresh field is not looked up but is
 * the root itself, so it and getRoot return the same object.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.raltatia.android.R;
import com.raltatia.feature.owner.OwnerReservationErrorStateView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public final class SolnoRixBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final FrameLayout activeReservationContainer;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout reservationsParentView;

  @NonNull
  public final OwnerReservationErrorStateView errorStateView;

  @NonNull
  public final ConstraintLayout noConnectivityContainer;

  private SolnoRixBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull FrameLayout activeReservationContainer, @NonNull AppBarLayout appBar,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull TabLayout tabs,
      @NonNull ViewPager viewPager, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull LinearLayout reservationsParentView,
      @NonNull OwnerReservationErrorStateView errorStateView,
      @NonNull ConstraintLayout noConnectivityContainer) {
    this.rootView = rootView;
    this.activeReservationContainer = activeReservationContainer;
    this.appBar = appBar;
    this.coordinatorLayout = coordinatorLayout;
    this.tabs = tabs;
    this.viewPager = viewPager;
    this.swipeRefresh = swipeRefresh;
    this.reservationsParentView = reservationsParentView;
    this.errorStateView = errorStateView;
    this.noConnectivityContainer = noConnectivityContainer;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SolnoRixBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no parent layout parameters and stays detached
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SolnoRixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false gives the root the parent's layout parameters
    // while returning the root itself, which bind requires. The manual add then needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_owner_reservations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SolnoRixBinding bind(@NonNull View rootView) {
    // Each missing child view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.fragment_container_active_owner_reservation;
      FrameLayout activeReservationContainer = ViewBindings.findChildViewById(rootView, id);
      if (activeReservationContainer == null) {
        break missingId;
      }

      id = R.id.owner_reservations_app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.owner_reservations_coordinator_layout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.owner_reservations_tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.owner_reservations_view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // No lookup is made here because the refresh layout is the root. The cast throws
      // ClassCastException if bind is given a root of another type, before the remaining lookups
      // run.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      // This id is written in camel case, unlike the others, so the layout must use
      // reservationsParentView exactly.
      id = R.id.reservationsParentView;
      LinearLayout reservationsParentView = ViewBindings.findChildViewById(rootView, id);
      if (reservationsParentView == null) {
        break missingId;
      }

      // errorStateView and noConnectivityContainer are found under view_no_connectivity and
      // view_no_connectivity_container, so their field names differ from the ids.
      id = R.id.view_no_connectivity;
      OwnerReservationErrorStateView errorStateView = ViewBindings.findChildViewById(rootView, id);
      if (errorStateView == null) {
        break missingId;
      }

      id = R.id.view_no_connectivity_container;
      ConstraintLayout noConnectivityContainer = ViewBindings.findChildViewById(rootView, id);
      if (noConnectivityContainer == null) {
        break missingId;
      }

      // rootView and swipeRefresh receive the same object, so either may be used to drive the
      // refresh indicator.
      return new SolnoRixBinding((SwipeRefreshLayout) rootView,
          activeReservationContainer, appBar, coordinatorLayout, tabs, viewPager, swipeRefresh,
          reservationsParentView, errorStateView, noConnectivityContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the first missing id, for example
    // pkg:id/owner_reservations_tabs, so a failure names exactly which child was absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
