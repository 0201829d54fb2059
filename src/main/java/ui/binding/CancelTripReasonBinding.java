/*
 * Binds the activity_cancel_trip_reason layout to three nested bindings rather than to raw views:
 * a bottom button bar, a toolbar and a reasons section, each an included layout with its own
 * binding class. bind finds the root of each include by id and wraps it with that class's bind.
 * Callers therefore reach nested views through fields such as toolbar.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltatia.android.R;

public final class CancelTripReasonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ButtonActionBinding buttonBottomBar;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final CancelReasonsBinding viewReasons;

  private CancelTripReasonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ButtonActionBinding buttonBottomBar, @NonNull ToolbarBinding toolbar,
      @NonNull CancelReasonsBinding viewReasons) {
    this.rootView = rootView;
    this.buttonBottomBar = buttonBottomBar;
    this.toolbar = toolbar;
    this.viewReasons = viewReasons;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CancelTripReasonBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates without a parent. The root gets no parent layout parameters
    // and stays detached until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CancelTripReasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_cancel_trip_reason, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CancelTripReasonBinding bind(@NonNull View rootView) {
    // Each missing child view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.button_bottom_bar;
      View buttonBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonBottomBar == null) {
        break missingId;
      }
      // The wrap happens only after the null check, so a missing include is reported by this class
      // before any nested bind runs for it.
      ButtonActionBinding binding_buttonBottomBar = ButtonActionBinding.bind(buttonBottomBar);

      // The field named toolbar is found under the id toolbar_material_appbar. The Java name and
      // the layout id differ, so search for the id when editing the layout.
      id = R.id.toolbar_material_appbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.view_reasons;
      View viewReasons = ViewBindings.findChildViewById(rootView, id);
      if (viewReasons == null) {
        break missingId;
      }
      CancelReasonsBinding binding_viewReasons = CancelReasonsBinding.bind(viewReasons);

      return new CancelTripReasonBinding((ConstraintLayout) rootView, binding_buttonBottomBar,
          binding_toolbar, binding_viewReasons);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
