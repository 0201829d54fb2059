/*
 * Binds the car_detail_frame layout. inflate creates the view tree, and bind looks up the
 * fragment_container frame and the contentView child and keeps them in final fields. The root must
 * itself be a FrameLayout, and a missing child makes bind throw a NullPointerException naming the
 * id.
 */
package app.ui.form;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raltatia.android.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CarDetailFrameBinding implements ViewBinding {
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
    // Always inflates without attaching, so bind sees the layout's own root. Attaching is done by
    // hand afterwards, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.car_detail_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CarDetailFrameBinding bind(View rootView) {
    // Leaves the block at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.fragment_container;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.contentView;
      View contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; any other root type throws
      // ClassCastException.
      return new CarDetailFrameBinding((FrameLayout) rootView, frameLayout, contentView);
    }
    // id still holds the lookup that failed, for example fragment_container when the frame is
    // absent, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
