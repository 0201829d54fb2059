/*
 * Binds the feedback owner screen: inflate creates the activity layout, and bind collects a bottom
 * button bar, a FrameLayout container and a toolbar. The bottom bar and toolbar are included
 * layouts, so their root views are found first and then handed to ButtonActionBinding.bind and
 * ToolbarBinding.bind. A missing view at this level ends in a NullPointerException naming its ID.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.raltatia.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FeedbackOwnerBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final ButtonActionBinding bottomBar;

  public final FrameLayout container;

  public final ToolbarBinding toolbar;

  private FeedbackOwnerBinding(ConstraintLayout root, ButtonActionBinding bottomBar,
      FrameLayout container, ToolbarBinding toolbar) {
    this.root = root;
    this.bottomBar = bottomBar;
    this.container = container;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static FeedbackOwnerBinding inflate(LayoutInflater inflater) {
    // There is no parent, so the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  public static FeedbackOwnerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_feedback_owner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FeedbackOwnerBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_bar_button_layout;
      View bottomBatView = ViewBindings.findChildViewById(rootView, id);
      ButtonActionBinding bottomBar;
      if (bottomBatView != null) {
        // Only the included root's presence is checked here; its children are bound by
        // ButtonActionBinding.bind.
        bottomBar = ButtonActionBinding.bind(bottomBatView);
      }
      else {
        break missingId;
      }

      // This ID comes from the com.ixrerex.nv R class, not the app's. The lookup succeeds only if
      // the layout's container carries that same ID value.
      id = com.google.android.material.R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The toolbar root is found by a feedback-specific ID and, like the bottom bar, is handed to
      // its own binding class.
      id = R.id.toolbar_title_feedback;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      ToolbarBinding toolbar;
      if (toolbarView != null) {
        toolbar = ToolbarBinding.bind(toolbarView);
      }
      else {
        break missingId;
      }

      return new FeedbackOwnerBinding((ConstraintLayout) rootView, bottomBar, container, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
