/*
 * Inflates the fragment_damage_report layout, or binds an existing root, exposing a report list
 * and a nested ButtonActionBinding for the bottom bar. inflate always goes through bind, so both
 * paths check the same views in the same order. A missing view stops binding with a
 * NullPointerException that names its id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltatia.android.R;

public final class DamageReportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This holds a nested binding built from the included bottom bar view, not the raw view, so its
   * own child views are reached through this object.
   */
  @NonNull
  public final ButtonActionBinding bottomBarButtonLayout;

  @NonNull
  public final RecyclerView listReportContent;

  private DamageReportBinding(@NonNull ConstraintLayout rootView,
      @NonNull ButtonActionBinding bottomBarButtonLayout,
      @NonNull RecyclerView listReportContent) {
    this.rootView = rootView;
    this.bottomBarButtonLayout = bottomBarButtonLayout;
    this.listReportContent = listReportContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DamageReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater uses parent only to build layout params for the root.
    // Attaching happens separately below, and only when requested.
    View root = inflater.inflate(R.layout.fragment_damage_report, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DamageReportBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_bar_button_layout;
      View bottomBarButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarButtonLayout == null) {
        break missingId;
      }
      // The found view is handed to ButtonActionBinding.bind. Any exception thrown there
      // propagates out of this method unchanged and never reaches the missing-id message below.
      ButtonActionBinding binding_bottomBarButtonLayout = ButtonActionBinding.bind(bottomBarButtonLayout);

      id = R.id.list_report_content;
      RecyclerView listReportContent = ViewBindings.findChildViewById(rootView, id);
      if (listReportContent == null) {
        break missingId;
      }

      // The root cast happens last, so a root of the wrong type is noticed only after every child
      // lookup has succeeded.
      return new DamageReportBinding((ConstraintLayout) rootView, binding_bottomBarButtonLayout,
          listReportContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
