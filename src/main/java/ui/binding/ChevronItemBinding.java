/*
 * Binds a ConstraintLayout row holding a title, a subtitle and a right chevron image into typed
 * fields. bind checks the children in a fixed order and throws on the first one it cannot find.
 * The root view is exposed twice: once through getRoot and once as chevronItemLayout.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltatia.android.R;

public final class ChevronItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView. bind takes it from the root itself rather than looking it
   * up, so both references always point to one view.
   */
  @NonNull
  public final ConstraintLayout chevronItemLayout;

  @NonNull
  public final ImageView imageRightChevron;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textTitle;

  private ChevronItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout chevronItemLayout, @NonNull ImageView imageRightChevron,
      @NonNull TextView textSubtitle, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.chevronItemLayout = chevronItemLayout;
    this.imageRightChevron = imageRightChevron;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChevronItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No lookup happens here, so this step can never take the missing-id path. A root that is
      // not a ConstraintLayout still fails right away with ClassCastException, before any child is
      // checked.
      ConstraintLayout chevronItemLayout = (ConstraintLayout) rootView;
      id = R.id.image_right_chevron;
      ImageView imageRightChevron = ViewBindings.findChildViewById(rootView, id);
      if (imageRightChevron == null) {
        break missingId;
      }

      // The order of lookups decides which name the exception reports. If both the chevron and the
      // subtitle are missing, the chevron is reported, because it is checked first.
      id = R.id.text_subtitle;
      TextView textSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      return new ChevronItemBinding((ConstraintLayout) rootView, chevronItemLayout,
          imageRightChevron, textSubtitle, textTitle);
    }
    // getResourceName turns the integer id left by the last lookup into its resource name, which
    // gives a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
