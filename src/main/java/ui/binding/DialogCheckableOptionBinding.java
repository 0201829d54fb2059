/*
 * Holds the single checkbox of the dialog checkable option layout, whose root must be a
 * FrameLayout. inflate creates the view, and bind finds the checkbox by ID or throws a
 * NullPointerException naming that ID when it is absent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raltatia.android.R;
import com.google.android.material.checkbox.MaterialCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogCheckableOptionBinding implements ViewBinding {
  private final FrameLayout root;

  public final MaterialCheckBox checkBox;

  private DialogCheckableOptionBinding(FrameLayout root, MaterialCheckBox checkBox) {
    this.root = root;
    this.checkBox = checkBox;
  }

  @Override
  public FrameLayout getRoot() {
    return root;
  }

  public static DialogCheckableOptionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated detached, so the parent only supplies layout params; addView runs only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_dialog_checkable_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogCheckableOptionBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.checkbox_option;
      MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root passed to bind is not a FrameLayout.
      return new DialogCheckableOptionBinding((FrameLayout) rootView, checkBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
