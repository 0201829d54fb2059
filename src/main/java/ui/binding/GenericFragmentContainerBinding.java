/*
 * Binds the generic fragment container screen: inflate creates the layout, and bind collects a
 * FrameLayout container, a CardView held as progressBar and the toolbar root, which
 * ToolbarBinding.bind then binds. Lookups run in that order, and the first absent view raises a
 * NullPointerException naming its ID; the root must be a ConstraintLayout.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for activity_generic_fragment_container_with_toolbar. The imported R is com.google.android.material.R,
 * so unqualified IDs resolve there and app IDs are written out in full.
 */
public final class GenericFragmentContainerBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final FrameLayout container;

  public final CardView progressBar;

  public final ToolbarBinding toolbar;

  private GenericFragmentContainerBinding(ConstraintLayout root, FrameLayout container,
      CardView progressBar, ToolbarBinding toolbar) {
    this.root = root;
    this.container = container;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static GenericFragmentContainerBinding inflate(LayoutInflater inflater) {
    // This overload passes no parent, so nothing is attached and no parent layout params are
    // applied.
    return inflate(inflater, null, false);
  }

  public static GenericFragmentContainerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(
        com.raltatia.android.R.layout.activity_generic_fragment_container_with_toolbar, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GenericFragmentContainerBinding bind(View rootView) {
    int id;
    missingId: {
      // Resolved through the imported com.ixrerex.nv R class. The next two IDs use the app's R
      // class.
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // progress_bar is bound as a CardView, so the view with that ID must be a CardView or a
      // subclass; otherwise the assignment from findChildViewById throws ClassCastException.
      id = com.raltatia.android.R.id.progress_bar;
      CardView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = com.raltatia.android.R.id.toolbar_appbar;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      ToolbarBinding toolbar;
      if (toolbarView != null) {
        toolbar = ToolbarBinding.bind(toolbarView);
      }
      else {
        break missingId;
      }

      return new GenericFragmentContainerBinding((ConstraintLayout) rootView, container,
          progressBar, toolbar);
    }
    // If id belongs to no resource, getResourceName itself throws Resources.NotFoundException
    // instead of the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
