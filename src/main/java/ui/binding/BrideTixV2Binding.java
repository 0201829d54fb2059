/*
 * Binds the fragment_owner_cars_v2 layout, whose root is a ConstraintLayout, to typed fields for
 * its filter, list, refresh and empty-state children. inflate creates the view tree and delegates
 * to bind. bind finds each child by id, fails on the first one that is absent, and otherwise
 * passes all of them to the private constructor.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltatia.android.R;
import com.raltatia.feature.owner.car.list.ui.custom.OwnerEmptyCarsView;
import com.raltatia.widget.CarStatusFilterButton;

public final class BrideTixV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CarStatusFilterButton buttonStatusFilter;

  @NonNull
  public final RecyclerView listBrideTix;

  @NonNull
  public final SwipeRefreshLayout swipeBrideTixContainer;

  @NonNull
  public final View viewButtonListDivider;

  @NonNull
  public final FrameLayout viewFilter;

  @NonNull
  public final OwnerEmptyCarsView viewNoCars;

  private BrideTixV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull CarStatusFilterButton buttonStatusFilter, @NonNull RecyclerView listBrideTix,
      @NonNull SwipeRefreshLayout swipeBrideTixContainer, @NonNull View viewButtonListDivider,
      @NonNull FrameLayout viewFilter, @NonNull OwnerEmptyCarsView viewNoCars) {
    this.rootView = rootView;
    this.buttonStatusFilter = buttonStatusFilter;
    this.listBrideTix = listBrideTix;
    this.swipeBrideTixContainer = swipeBrideTixContainer;
    this.viewButtonListDivider = viewButtonListDivider;
    this.viewFilter = viewFilter;
    this.viewNoCars = viewNoCars;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrideTixV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root the parent's layout parameters
    // but returns the root itself for bind. Attaching happens afterwards by hand, so parent must
    // not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_owner_cars_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrideTixV2Binding bind(@NonNull View rootView) {
    // Each missing child view breaks out to the exception below.
    int id;
    // The labelled block works as a forward jump. id always holds the id of the lookup in
    // progress, so after a break it still names the missing child, and the code after the block
    // reports exactly that one. Lookups run in field order, so if both the filter button and the
    // list were absent, only button_status_filter would be named.
    missingId: {
      id = R.id.button_status_filter;
      CarStatusFilterButton buttonStatusFilter = ViewBindings.findChildViewById(rootView, id);
      if (buttonStatusFilter == null) {
        break missingId;
      }

      id = R.id.list_owner_cars;
      RecyclerView listBrideTix = ViewBindings.findChildViewById(rootView, id);
      if (listBrideTix == null) {
        break missingId;
      }

      id = R.id.swipe_owner_cars_container;
      SwipeRefreshLayout swipeBrideTixContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeBrideTixContainer == null) {
        break missingId;
      }

      id = R.id.view_button_list_divider;
      View viewButtonListDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewButtonListDivider == null) {
        break missingId;
      }

      id = R.id.view_filter;
      FrameLayout viewFilter = ViewBindings.findChildViewById(rootView, id);
      if (viewFilter == null) {
        break missingId;
      }

      id = R.id.view_no_cars;
      OwnerEmptyCarsView viewNoCars = ViewBindings.findChildViewById(rootView, id);
      if (viewNoCars == null) {
        break missingId;
      }

      // The root is cast without a check, so binding a view whose root is not a ConstraintLayout
      // throws ClassCastException, even after every child was found.
      return new BrideTixV2Binding((ConstraintLayout) rootView, buttonStatusFilter, listBrideTix,
          swipeBrideTixContainer, viewButtonListDivider, viewFilter, viewNoCars);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
