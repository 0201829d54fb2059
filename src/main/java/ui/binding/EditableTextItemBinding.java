/*
 * Binds the editable text item layout: inflate creates it and passes the root to bind, which finds
 * the divider, the edit text and its text input layout in that order. The first missing view ends
 * the search and raises a NullPointerException carrying the resource name of its ID, so no partly
 * filled binding is returned.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.raltatia.android.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EditableTextItemBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final View divider;

  public final TextInputEditText editText;

  public final TextInputLayout messageLayout;

  private EditableTextItemBinding(ConstraintLayout root, View divider, TextInputEditText editText,
      TextInputLayout messageLayout) {
    this.root = root;
    this.divider = divider;
    this.editText = editText;
    this.messageLayout = messageLayout;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static EditableTextItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_editable_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EditableTextItemBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so the code after this block reports exactly the view that
    // broke out.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.edit_text_message;
      TextInputEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.layout_message;
      TextInputLayout messageLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageLayout == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new EditableTextItemBinding((ConstraintLayout) rootView, divider, editText,
          messageLayout);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
