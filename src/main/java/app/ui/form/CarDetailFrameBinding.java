package app.ui.form;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.identity.FormLayouts;
import app.identity.FormViewIds;

import m5.a_2;
import m5.b_2;

/**
 * Binds the carDetailFrame layout. The root must be a FrameLayout, which only the final cast
 * checks.
 */
public final class CarDetailFrameBinding implements a_2 {
  private final FrameLayout rootView;

  public final FrameLayout frameLayout;

  public final View contentView;

  private CarDetailFrameBinding(FrameLayout rootView, FrameLayout frameLayout,
      View contentView) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.contentView = contentView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static CarDetailFrameBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CarDetailFrameBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the inflated view. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(FormLayouts.carDetailFrame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CarDetailFrameBinding bind(View rootView) {
    // Leaves the block at the first missing view and reports its id.
    int id;
    missingId: {
      // frameLayout comes from its own id lookup and is a separate field from the root.
      id = FormViewIds.frameLayout;
      FrameLayout frameLayout = b_2.a(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = FormViewIds.contentView;
      View contentView = b_2.a(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      return new CarDetailFrameBinding((FrameLayout) rootView, frameLayout, contentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
