/*
 * Binds a FrameLayout root to its one required child, the action button, and fails with the
 * missing id's name if the button is absent.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.raltatia.android.R;
import com.google.android.material.button.MaterialButton;

public final class ButtonActionBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final MaterialButton buttonAction;

  private ButtonActionBinding(@NonNull FrameLayout root, @NonNull MaterialButton buttonAction) {
    this.root = root;
    this.buttonAction = buttonAction;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ButtonActionBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the view that was
    // not found.
    missingId: {
      id = R.id.button_action;
      MaterialButton buttonAction = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (buttonAction == null) {
        break missingId;
      }

      // The root is cast to FrameLayout without a check, so any other root type throws
      // ClassCastException.
      return new ButtonActionBinding((FrameLayout) rootView, buttonAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
