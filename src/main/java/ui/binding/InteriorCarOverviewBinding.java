/*
 * Binds the interior car overview layout, a ConstraintLayout with a next button, an image and
 * three text views. inflate creates the layout and optionally attaches it. bind then resolves the
 * five required children by id in a fixed order and stops at the first missing one with a
 * NullPointerException naming it.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.raltatia.android.R;
import com.google.android.material.button.MaterialButton;

public final class InteriorCarOverviewBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Looked up under button_next_take_photos, whose word order differs from this field's name.
   */
  @NonNull
  public final MaterialButton nextTakePhotosButton;

  @NonNull
  public final ImageView imageInteriorCarOverview;

  @NonNull
  public final TextView textInteriorPhotoSubtitle;

  @NonNull
  public final TextView textInteriorPhotoTitle;

  @NonNull
  public final TextView textInteriorSteps;

  private InteriorCarOverviewBinding(@NonNull ConstraintLayout root,
      @NonNull MaterialButton nextTakePhotosButton, @NonNull ImageView imageInteriorCarOverview,
      @NonNull TextView textInteriorPhotoSubtitle, @NonNull TextView textInteriorPhotoTitle,
      @NonNull TextView textInteriorSteps) {
    this.root = root;
    this.nextTakePhotosButton = nextTakePhotosButton;
    this.imageInteriorCarOverview = imageInteriorCarOverview;
    this.textInteriorPhotoSubtitle = textInteriorPhotoSubtitle;
    this.textInteriorPhotoTitle = textInteriorPhotoTitle;
    this.textInteriorSteps = textInteriorSteps;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static InteriorCarOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and attachToParent set to false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InteriorCarOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; false keeps the inflater from attaching the
    // view.
    View root = inflater.inflate(R.layout.fragment_interior_car_overview, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InteriorCarOverviewBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this block with id left at the view that was missing.
    missingId: {
      // Checked first, so if the button and the image are both missing, the message names
      // button_next_take_photos.
      id = R.id.button_next_take_photos;
      MaterialButton nextTakePhotosButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (nextTakePhotosButton == null) {
        break missingId;
      }

      id = R.id.image_interior_car_overview;
      ImageView imageInteriorCarOverview = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageInteriorCarOverview == null) {
        break missingId;
      }

      id = R.id.text_interior_photo_subtitle;
      TextView textInteriorPhotoSubtitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textInteriorPhotoSubtitle == null) {
        break missingId;
      }

      id = R.id.text_interior_photo_title;
      TextView textInteriorPhotoTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textInteriorPhotoTitle == null) {
        break missingId;
      }

      // This is the last lookup, so reaching the constructor means all five children were found.
      id = R.id.text_interior_steps;
      TextView textInteriorSteps = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textInteriorSteps == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout without a check; another root type throws
      // ClassCastException.
      return new InteriorCarOverviewBinding((ConstraintLayout) rootView, nextTakePhotosButton,
          imageInteriorCarOverview, textInteriorPhotoSubtitle, textInteriorPhotoTitle,
          textInteriorSteps);
    }
    // Resolves the failed id to its resource name so the message shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
