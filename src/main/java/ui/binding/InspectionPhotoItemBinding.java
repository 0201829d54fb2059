/*
 * Binds an inspection photo item whose root is a CardView holding a camera image and a photo
 * image. inflate creates it from item_inspection_photo and calls bind. bind finds both images by
 * id and throws a NullPointerException naming the first missing one.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltatia.android.R;

public final class InspectionPhotoItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView cameraImage;

  @NonNull
  public final ImageView photoImage;

  private InspectionPhotoItemBinding(@NonNull CardView rootView, @NonNull ImageView cameraImage,
      @NonNull ImageView photoImage) {
    this.rootView = rootView;
    this.cameraImage = cameraImage;
    this.photoImage = photoImage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static InspectionPhotoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_inspection_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * image_camera is looked up first, so it is the id reported if both images are missing. The root
   * is cast to CardView only after both lookups pass.
   */
  @NonNull
  public static InspectionPhotoItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_camera;
      ImageView cameraImage = ViewBindings.findChildViewById(rootView, id);
      if (cameraImage == null) {
        break missingId;
      }

      id = R.id.image_photo;
      ImageView photoImage = ViewBindings.findChildViewById(rootView, id);
      if (photoImage == null) {
        break missingId;
      }

      return new InspectionPhotoItemBinding((CardView) rootView, cameraImage, photoImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
