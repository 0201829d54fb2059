/*
 * Binds the edit_text_form layout to typed fields: an email EditText, title, description and hint
 * text views, and a MaterialButton. inflate builds the tree from the layout without attaching it,
 * adds it to the parent only when asked, and then hands it to bind. bind looks up the five
 * children in a fixed order and stops at the first one that is absent, throwing a
 * NullPointerException with that view's resource name.
 */
package app.ui.form;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import com.raltatia.android.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EditTextFormBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final EditText emailInput;

  public final TextView titleText;

  public final TextView descriptionText;

  public final TextView hintText;

  public final MaterialButton submitButton;

  private EditTextFormBinding(LinearLayout rootView, EditText emailInput,
      TextView titleText, TextView descriptionText, TextView hintText,
      MaterialButton submitButton) {
    this.rootView = rootView;
    this.emailInput = emailInput;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.hintText = hintText;
    this.submitButton = submitButton;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static EditTextFormBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static EditTextFormBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since the root is added to it after inflation.
    View root = inflater.inflate(R.layout.edit_text_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EditTextFormBinding bind(View rootView) {
    // Leaves the block at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.emailInput;
      EditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      // Field names differ from ids: titleText comes from R.id.title, descriptionText from
      // R.id.description and hintText from R.id.hint.
      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.description;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.submitButton;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new EditTextFormBinding((LinearLayout) rootView, emailInput, titleText, descriptionText,
          hintText, submitButton);
    }
    // For example, if the hint view is missing, id is R.id.hint and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
