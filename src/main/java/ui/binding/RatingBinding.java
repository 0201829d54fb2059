/*
 * Binds a LinearLayout that holds a rating text view. The root is exposed both through getRoot and
 * as the rating field, and the single text child is found by id.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltatia.android.R;

public final class RatingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView, because bind sets it from the cast root rather than by
   * lookup.
   */
  @NonNull
  public final LinearLayout rating;

  @NonNull
  public final TextView textRating;

  private RatingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rating,
      @NonNull TextView textRating) {
    this.rootView = rootView;
    this.rating = rating;
    this.textRating = textRating;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No lookup happens here. A root that is not a LinearLayout throws ClassCastException before
      // text_rating is checked.
      LinearLayout rating = (LinearLayout) rootView;

      id = R.id.text_rating;
      TextView textRating = ViewBindings.findChildViewById(rootView, id);
      if (textRating == null) {
        break missingId;
      }

      return new RatingBinding((LinearLayout) rootView, rating, textRating);
    }
    // Only text_rating can be missing, so this message can name only that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
