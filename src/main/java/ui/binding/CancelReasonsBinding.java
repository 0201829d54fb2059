/*
 * Holds typed references to a reason list and a title text view inside an already-inflated
 * ConstraintLayout, and bind fills them in one pass. There is no inflate method, so a caller
 * inflates the layout itself and then calls bind on its root.
 */
package ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltatia.android.R;

public final class CancelReasonsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView cancelReasons;

  @NonNull
  public final TextView textTitleReason;

  private CancelReasonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView cancelReasons, @NonNull TextView textTitleReason) {
    this.rootView = rootView;
    this.cancelReasons = cancelReasons;
    this.textTitleReason = textTitleReason;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CancelReasonsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every failed lookup the same exit. Because id always holds the most
    // recent lookup, a break leaves id naming the view that was not found.
    missingId: {
      id = R.id.cancel_reasons;
      RecyclerView cancelReasons = ViewBindings.findChildViewById(rootView, id);
      if (cancelReasons == null) {
        break missingId;
      }

      id = R.id.text_title_reason;
      TextView textTitleReason = ViewBindings.findChildViewById(rootView, id);
      if (textTitleReason == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when both
      // children were found.
      return new CancelReasonsBinding((ConstraintLayout) rootView, cancelReasons,
          textTitleReason);
    }
    // This is reached only through a break, so the message names the first missing view in lookup
    // order. For example, if both views are absent, the name contains cancel_reasons.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
