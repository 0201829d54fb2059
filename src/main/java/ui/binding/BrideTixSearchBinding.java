/*
 * Holds typed references to the children of the fragment_owner_cars_search layout, whose root is a
 * FrameLayout. Callers either use inflate, which builds the view tree and then hands the new root
 * to bind, or call bind directly on a root that is already inflated. Either way, bind is the one
 * place that looks the children up and builds the instance.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltatia.android.R;
import com.raltatia.feature.owner.car.list.ui.custom.OwnerEmptyCarsView;

public final class BrideTixSearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView listBrideTix;

  @NonNull
  public final OwnerEmptyCarsView viewNoCars;

  private BrideTixSearchBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView listBrideTix, @NonNull OwnerEmptyCarsView viewNoCars) {
    this.rootView = rootView;
    this.listBrideTix = listBrideTix;
    this.viewNoCars = viewNoCars;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrideTixSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but with attach set to false lets the parent supply layout
    // parameters while still returning the layout's own root, which is what bind needs. Attaching
    // is then done by hand, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_owner_cars_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrideTixSearchBinding bind(@NonNull View rootView) {
    // Each missing child view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.list_owner_cars_search;
      RecyclerView listBrideTix = ViewBindings.findChildViewById(rootView, id);
      if (listBrideTix == null) {
        break missingId;
      }

      id = R.id.view_no_cars;
      OwnerEmptyCarsView viewNoCars = ViewBindings.findChildViewById(rootView, id);
      if (viewNoCars == null) {
        break missingId;
      }

      return new BrideTixSearchBinding((FrameLayout) rootView, listBrideTix, viewNoCars);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
