/*
 * Binds the inspection list layout: a SwipeRefreshLayout root holding a required RecyclerView. The
 * root also serves as refreshLayout, so both fields reference one view, and only the list needs an
 * id lookup.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.raltatia.android.R;

public final class InspectionListBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final SwipeRefreshLayout root;

  @NonNull
  public final RecyclerView listInspections;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private InspectionListBinding(@NonNull SwipeRefreshLayout root,
      @NonNull RecyclerView listInspections, @NonNull SwipeRefreshLayout refreshLayout) {
    this.root = root;
    this.listInspections = listInspections;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return root;
  }

  @NonNull
  public static InspectionListBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InspectionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_inspection_list, parent, false);
    // Runs only when attachToParent is true; a non-null parent is then required.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InspectionListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before any lookup, so a wrong root type throws ClassCastException ahead
      // of any missing-id error.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.list_inspections;
      RecyclerView listInspections = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      // A missing list breaks out with id set to list_inspections for the error message.
      if (listInspections == null) {
        break missingId;
      }

      return new InspectionListBinding((SwipeRefreshLayout) rootView, listInspections,
          refreshLayout);
    }
    // Turns the failed id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
