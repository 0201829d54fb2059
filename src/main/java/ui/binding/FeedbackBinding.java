/*
 * Binds activity_feedback, a ConstraintLayout holding a FrameLayout and an included toolbar layout
 * that is wrapped in its own ToolbarBinding. inflate builds the tree and bind finds both children,
 * failing with the resource name of the missing id if either is absent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.R;

public final class FeedbackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ToolbarBinding toolbarTitle;

  private FeedbackBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout container,
      @NonNull ToolbarBinding toolbarTitle) {
    this.rootView = rootView;
    this.container = container;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is named through the app R class in full because the short name R refers to the
    // material library in this class.
    View root = inflater.inflate(com.raltatia.android.R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackBinding bind(@NonNull View rootView) {
    // Each missing child view breaks out to the exception below.
    int id;
    missingId: {
      // R here is the imported material library R class, so the id of container is taken from that
      // class. The toolbar id below names the app R class in full.
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = com.raltatia.android.R.id.toolbar_title_feedback;
      View toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }
      // The root view of the include is turned into a ToolbarBinding, so callers reach the
      // toolbar's children through toolbarTitle rather than through this class.
      ToolbarBinding binding_toolbarTitle = ToolbarBinding.bind(toolbarTitle);

      return new FeedbackBinding((ConstraintLayout) rootView, container, binding_toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
