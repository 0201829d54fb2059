/*
 * Binds an inflated activity_cancel_trip_info layout made of two plain views plus two included
 * layouts that are exposed as their own bindings. bind() looks the views up in a fixed order,
 * wraps each include with its binding class, and throws a NullPointerException naming the first
 * missing id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.raltatia.android.R;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityCancelTripInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bottomButtonBar;

  @NonNull
  public final MaterialButton buttonCancel;

  /**
   * A nested binding, so the toolbar's own children are reached through this field rather than
   * looked up by id here.
   */
  @NonNull
  public final ToolbarBinding toolbarMaterialAppbar;

  @NonNull
  public final CancelTripBinding viewInfo;

  private ActivityCancelTripInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bottomButtonBar, @NonNull MaterialButton buttonCancel,
      @NonNull ToolbarBinding toolbarMaterialAppbar, @NonNull CancelTripBinding viewInfo) {
    this.rootView = rootView;
    this.bottomButtonBar = bottomButtonBar;
    this.buttonCancel = buttonCancel;
    this.toolbarMaterialAppbar = toolbarMaterialAppbar;
    this.viewInfo = viewInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCancelTripInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCancelTripInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_cancel_trip_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCancelTripInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_button_bar;
      FrameLayout bottomButtonBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonBar == null) {
        break missingId;
      }

      id = R.id.button_cancel;
      MaterialButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.toolbar_material_appbar;
      // Found as a plain View because only the included layout's root is needed here;
      // ToolbarBinding.bind then wraps it.
      View toolbarMaterialAppbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMaterialAppbar == null) {
        break missingId;
      }
      // Runs before view_info is looked up, so any exception from ToolbarBinding.bind is raised
      // before view_info is even checked.
      ToolbarBinding bindingToolbarMaterialAppbar = ToolbarBinding.bind(toolbarMaterialAppbar);

      id = R.id.view_info;
      View viewInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewInfo == null) {
        break missingId;
      }
      CancelTripBinding bindingViewInfo = CancelTripBinding.bind(viewInfo);

      // The root cast assumes the layout root is a ConstraintLayout; otherwise ClassCastException
      // is thrown after all lookups have passed.
      return new ActivityCancelTripInfoBinding((ConstraintLayout) rootView, bottomButtonBar,
          buttonCancel, bindingToolbarMaterialAppbar, bindingViewInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
