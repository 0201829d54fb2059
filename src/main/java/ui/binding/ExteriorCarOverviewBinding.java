/*
 * Inflates fragment_exterior_car_overview, or binds an existing root, and exposes its next button,
 * car image and three text views as typed fields. Both inflate overloads end in bind, which looks
 * up each child in a fixed order. The first child that is absent stops binding with a
 * NullPointerException naming its id. The root must be a ConstraintLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltatia.android.R;
import com.google.android.material.button.MaterialButton;

public final class ExteriorCarOverviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonNextTakePhotos;

  @NonNull
  public final ImageView imageCarOverview;

  @NonNull
  public final TextView textExteriorPhotoTitle;

  @NonNull
  public final TextView textExteriorShareCondition;

  @NonNull
  public final TextView textExteriorSteps;

  private ExteriorCarOverviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonNextTakePhotos, @NonNull ImageView imageCarOverview,
      @NonNull TextView textExteriorPhotoTitle, @NonNull TextView textExteriorShareCondition,
      @NonNull TextView textExteriorSteps) {
    this.rootView = rootView;
    this.buttonNextTakePhotos = buttonNextTakePhotos;
    this.imageCarOverview = imageCarOverview;
    this.textExteriorPhotoTitle = textExteriorPhotoTitle;
    this.textExteriorShareCondition = textExteriorShareCondition;
    this.textExteriorSteps = textExteriorSteps;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * This overload passes a null parent and false, so the root is inflated detached and without
   * layout params from any parent. Callers must add it to a view tree themselves.
   */
  @NonNull
  public static ExteriorCarOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithParent(inflater, null, false);
  }

  @NonNull
  public static ExteriorCarOverviewBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root rather than parent. That
    // root is what bind below expects.
    View root = inflater.inflate(R.layout.fragment_exterior_car_overview, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so a null parent combined with true throws here.
      // The one-argument inflate avoids this by always passing false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExteriorCarOverviewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching. When a break leaves the block, id still names
    // the view that was missing.
    missingId: {
      id = R.id.button_next_take_photos;
      // findChildViewById casts its result to the declared type. If the view found under this id
      // is not a MaterialButton, a ClassCastException results instead of the missing-id error.
      MaterialButton buttonNextTakePhotos = ViewBindings.findChildViewById(rootView, id);
      if (buttonNextTakePhotos == null) {
        break missingId;
      }

      id = R.id.image_car_overview;
      ImageView imageCarOverview = ViewBindings.findChildViewById(rootView, id);
      if (imageCarOverview == null) {
        break missingId;
      }

      id = R.id.text_exterior_photo_title;
      TextView textExteriorPhotoTitle = ViewBindings.findChildViewById(rootView, id);
      if (textExteriorPhotoTitle == null) {
        break missingId;
      }

      id = R.id.text_exterior_share_condition;
      TextView textExteriorShareCondition = ViewBindings.findChildViewById(rootView, id);
      if (textExteriorShareCondition == null) {
        break missingId;
      }

      id = R.id.text_exterior_steps;
      TextView textExteriorSteps = ViewBindings.findChildViewById(rootView, id);
      if (textExteriorSteps == null) {
        break missingId;
      }

      // All five children were found at this point. Only the root cast can still fail, and it
      // fails with ClassCastException.
      return new ExteriorCarOverviewBinding((ConstraintLayout) rootView, buttonNextTakePhotos,
          imageCarOverview, textExteriorPhotoTitle, textExteriorShareCondition, textExteriorSteps);
    }
    // For example, if the image is absent but the button exists, the second lookup breaks with id
    // set to image_car_overview, and that name is what appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
