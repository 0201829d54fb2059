/*
 * Binds the review_form layout to an input EditText, two text views, an action MaterialButton and
 * an error text view. inflate builds the tree without attaching it, adds it to the parent only
 * when asked, then calls bind. bind finds each child in a fixed order and throws a
 * NullPointerException naming the first missing id.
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

public final class ReviewFormBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final EditText inputField;

  public final TextView labelText;

  public final TextView helperText;

  public final MaterialButton actionButton;

  public final TextView errorText;

  private ReviewFormBinding(LinearLayout rootView, EditText inputField,
      TextView labelText, TextView helperText, MaterialButton actionButton,
      TextView errorText) {
    this.rootView = rootView;
    this.inputField = inputField;
    this.labelText = labelText;
    this.helperText = helperText;
    this.actionButton = actionButton;
    this.errorText = errorText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ReviewFormBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ReviewFormBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, since the root is added to it by hand.
    View root = inflater.inflate(R.layout.review_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ReviewFormBinding bind(View rootView) {
    // Leaves the block at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.inputField;
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      // Ids do not follow the field names: labelText is R.id.title and helperText is
      // R.id.description.
      id = R.id.title;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.description;
      TextView helperText = ViewBindings.findChildViewById(rootView, id);
      if (helperText == null) {
        break missingId;
      }

      id = R.id.actionButton;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // errorText is read from R.id.hint, the last lookup, so a missing hint view is reported only
      // after the other four were found.
      id = R.id.hint;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root throws ClassCastException.
      return new ReviewFormBinding((LinearLayout) rootView, inputField, labelText, helperText,
          actionButton, errorText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
