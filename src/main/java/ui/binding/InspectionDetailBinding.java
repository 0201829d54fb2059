/*
 * Wraps the inspection detail layout, whose root is the RecyclerView itself, so root and
 * recyclerView point at one object.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.raltatia.android.R;

public final class InspectionDetailBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final RecyclerView root;

  @NonNull
  public final RecyclerView recyclerView;

  private InspectionDetailBinding(@NonNull RecyclerView root,
      @NonNull RecyclerView recyclerView) {
    this.root = root;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return root;
  }

  @NonNull
  public static InspectionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // A shortcut with no parent and no attaching, so the inflater generates no parent layout
    // parameters for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InspectionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below rather than by the inflater.
    View root = inflater.inflate(R.layout.fragment_inspection_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InspectionDetailBinding bind(@NonNull View rootView) {
    // Only a null root is rejected here, because there is no child lookup that could fail.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast is unchecked, so a root of any other type throws ClassCastException.
    RecyclerView recyclerView = (RecyclerView) rootView;

    return new InspectionDetailBinding((RecyclerView) rootView, recyclerView);
  }
}
