/*
 * Binds an inspection list item with a ConstraintLayout root and three text views for created
 * time, inspection id and inspection type. inflate creates the item from item_inspection and hands
 * it to bind. bind looks up the three text views in order and throws a NullPointerException naming
 * the first id it cannot find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltatia.android.R;

public final class InspectionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView createdTimeText;

  @NonNull
  public final TextView inspectionIdText;

  @NonNull
  public final TextView inspectionTypeText;

  private InspectionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView createdTimeText, @NonNull TextView inspectionIdText,
      @NonNull TextView inspectionTypeText) {
    this.rootView = rootView;
    this.createdTimeText = createdTimeText;
    this.inspectionIdText = inspectionIdText;
    this.inspectionTypeText = inspectionTypeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InspectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_inspection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Builds the binding only after all three lookups succeed. For example, if only
   * text_inspection_type is missing, the first two lookups pass and the message names that id. The
   * root is cast last.
   */
  @NonNull
  public static InspectionItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text_created_time;
      TextView createdTimeText = ViewBindings.findChildViewById(rootView, id);
      if (createdTimeText == null) {
        break missingId;
      }

      id = R.id.text_inspection_id;
      TextView inspectionIdText = ViewBindings.findChildViewById(rootView, id);
      if (inspectionIdText == null) {
        break missingId;
      }

      id = R.id.text_inspection_type;
      TextView inspectionTypeText = ViewBindings.findChildViewById(rootView, id);
      if (inspectionTypeText == null) {
        break missingId;
      }

      return new InspectionItemBinding((ConstraintLayout) rootView, createdTimeText,
          inspectionIdText, inspectionTypeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
