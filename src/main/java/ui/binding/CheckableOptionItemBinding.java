/*
 * Wraps the views of the checkable option item layout: inflate builds the view tree and hands its
 * root to bind, which looks up the checkbox, divider, edit text and its text input layout by ID
 * and keeps them in final fields. A missing child stops binding with an exception naming that ID,
 * so a caller gets either every reference or none.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.raltatia.android.R;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CheckableOptionItemBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final MaterialCheckBox checkBox;

  public final View divider;

  public final TextInputEditText editText;

  public final TextInputLayout messageLayout;

  private CheckableOptionItemBinding(ConstraintLayout root, MaterialCheckBox checkBox,
      View divider, TextInputEditText editText, TextInputLayout messageLayout) {
    this.root = root;
    this.checkBox = checkBox;
    this.divider = divider;
    this.editText = editText;
    this.messageLayout = messageLayout;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static CheckableOptionItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false gives the root the parent's layout params
    // without adding it. The add happens below only on request, so a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.item_checkable_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CheckableOptionItemBinding bind(View rootView) {
    int id;
    // Each lookup writes its ID to id before searching, so when a check breaks out of this block,
    // id still holds the ID that was not found.
    missingId: {
      id = R.id.checkbox_option;
      MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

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

      // The root passed to bind must be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new CheckableOptionItemBinding((ConstraintLayout) rootView, checkBox, divider,
          editText, messageLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
