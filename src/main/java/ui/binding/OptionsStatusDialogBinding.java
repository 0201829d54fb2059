/*
 * Inflates fragment_dialog_options_status, or binds an existing root, and exposes an apply
 * control, a clear control, a list and a title as typed fields. inflate delegates to bind after
 * optional attachment. bind checks the four children in order and throws a NullPointerException
 * naming the first id it cannot find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltatia.android.R;

public final class OptionsStatusDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The apply and clear controls are typed as TextView. Click handling is therefore set on these
   * text views rather than on a button class.
   */
  @NonNull
  public final TextView buttonApply;

  @NonNull
  public final TextView buttonClear;

  @NonNull
  public final RecyclerView listOptionsOrStatus;

  @NonNull
  public final TextView textOptionsOrStatusTitle;

  private OptionsStatusDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView buttonApply, @NonNull TextView buttonClear,
      @NonNull RecyclerView listOptionsOrStatus, @NonNull TextView textOptionsOrStatusTitle) {
    this.rootView = rootView;
    this.buttonApply = buttonApply;
    this.buttonClear = buttonClear;
    this.listOptionsOrStatus = listOptionsOrStatus;
    this.textOptionsOrStatusTitle = textOptionsOrStatusTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionsStatusDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the root itself. parent is still used to size the
    // root's layout params when it is non-null.
    View root = inflater.inflate(R.layout.fragment_dialog_options_status, parent, false);
    if (attachToParent) {
      // A null parent together with attachToParent true throws here, so callers without a parent
      // must pass false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionsStatusDialogBinding bind(@NonNull View rootView) {
    int id;
    // After a break, id holds the failing lookup's resource id, which the code after the block
    // converts into a name.
    missingId: {
      id = R.id.button_apply;
      TextView buttonApply = ViewBindings.findChildViewById(rootView, id);
      if (buttonApply == null) {
        break missingId;
      }

      id = R.id.button_clear;
      TextView buttonClear = ViewBindings.findChildViewById(rootView, id);
      if (buttonClear == null) {
        break missingId;
      }

      id = R.id.list_options_or_status;
      RecyclerView listOptionsOrStatus = ViewBindings.findChildViewById(rootView, id);
      if (listOptionsOrStatus == null) {
        break missingId;
      }

      id = R.id.text_options_or_status_title;
      TextView textOptionsOrStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (textOptionsOrStatusTitle == null) {
        break missingId;
      }

      // The root cast comes after all lookups, so a wrongly typed root is reported only when every
      // child exists.
      return new OptionsStatusDialogBinding((ConstraintLayout) rootView, buttonApply, buttonClear,
          listOptionsOrStatus, textOptionsOrStatusTitle);
    }
    // For example, if the list is missing but both controls exist, the third lookup breaks and
    // list_options_or_status is named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
