/*
 * Binds a car list item with a ConstraintLayout root that holds two images, two plain text views
 * and two CarStatusTextView labels. inflate creates the item from item_owner_car and passes it to
 * bind, which finds six children by id in a fixed order. The binding is built only if all six
 * exist; otherwise bind throws a NullPointerException naming the first missing id.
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
import com.raltatia.widget.CarStatusTextView;

public final class GalleRelItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowButton;

  @NonNull
  public final ImageView galleRelImage;

  @NonNull
  public final TextView textCarName;

  /**
   * Declared with the same type as textCarStatus; the two fields differ only by the id used to
   * find them.
   */
  @NonNull
  public final CarStatusTextView textCarShareStatus;

  @NonNull
  public final CarStatusTextView textCarStatus;

  @NonNull
  public final TextView textCarYearModel;

  private GalleRelItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrowButton,
      @NonNull ImageView galleRelImage, @NonNull TextView textCarName,
      @NonNull CarStatusTextView textCarShareStatus, @NonNull CarStatusTextView textCarStatus,
      @NonNull TextView textCarYearModel) {
    this.rootView = rootView;
    this.arrowButton = arrowButton;
    this.galleRelImage = galleRelImage;
    this.textCarName = textCarName;
    this.textCarShareStatus = textCarShareStatus;
    this.textCarStatus = textCarStatus;
    this.textCarYearModel = textCarYearModel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleRelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // bind expects the six ids below to exist in the item_owner_car layout.
    View root = inflater.inflate(R.layout.item_owner_car, parent, false);
    // A true attachToParent needs a non-null parent; otherwise the parent is used only for layout
    // parameters during inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleRelItemBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup so the failure message can name it.
    int id;
    // A successful run returns inside this block; falling out of it means some lookup was null.
    missingId: {
      id = R.id.image_arrow_button;
      ImageView arrowButton = ViewBindings.findChildViewById(rootView, id);
      if (arrowButton == null) {
        break missingId;
      }

      id = R.id.image_owner_car;
      ImageView galleRelImage = ViewBindings.findChildViewById(rootView, id);
      if (galleRelImage == null) {
        break missingId;
      }

      id = R.id.text_car_name;
      TextView textCarName = ViewBindings.findChildViewById(rootView, id);
      if (textCarName == null) {
        break missingId;
      }

      // textCarShareStatus and textCarStatus are the same type. Each must use its own id, or both
      // fields would point at one view.
      id = R.id.text_car_share_status;
      CarStatusTextView textCarShareStatus = ViewBindings.findChildViewById(rootView, id);
      if (textCarShareStatus == null) {
        break missingId;
      }

      id = R.id.text_car_status;
      CarStatusTextView textCarStatus = ViewBindings.findChildViewById(rootView, id);
      if (textCarStatus == null) {
        break missingId;
      }

      id = R.id.text_car_year_model;
      TextView textCarYearModel = ViewBindings.findChildViewById(rootView, id);
      if (textCarYearModel == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every child has been found.
      return new GalleRelItemBinding((ConstraintLayout) rootView, arrowButton, galleRelImage,
          textCarName, textCarShareStatus, textCarStatus, textCarYearModel);
    }
    // Example: if only text_car_status is missing, the four lookups before it succeed and the
    // message names text_car_status.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
