/*
 * Binds an inflated fragment_key_code layout: an included bottom bar exposed as a
 * ButtonActionBinding, plus title, subtitle and body text views. bind() checks the views in a
 * fixed order and throws a NullPointerException naming the first id it could not find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.raltatia.android.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentKeyCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding for the included bar; the bar's children are reached through this object, not
   * through fields here.
   */
  @NonNull
  public final ButtonActionBinding bottomBarLayout;

  @NonNull
  public final TextView textFuelKeyBody;

  @NonNull
  public final TextView textFuelKeySubtitle;

  @NonNull
  public final TextView textFuelKeyTitle;

  private FragmentKeyCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ButtonActionBinding bottomBarLayout, @NonNull TextView textFuelKeyBody,
      @NonNull TextView textFuelKeySubtitle, @NonNull TextView textFuelKeyTitle) {
    this.rootView = rootView;
    this.bottomBarLayout = bottomBarLayout;
    this.textFuelKeyBody = textFuelKeyBody;
    this.textFuelKeySubtitle = textFuelKeySubtitle;
    this.textFuelKeyTitle = textFuelKeyTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument inflate exists, so callers always state a parent and whether to
   * attach; a null parent with attachToParent true throws at addView.
   */
  @NonNull
  public static FragmentKeyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_key_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKeyCodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_bar_layout;
      // Looked up as a plain View since only the included layout's root is needed;
      // ButtonActionBinding.bind wraps it before the text views are checked.
      View bottomBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarLayout == null) {
        break missingId;
      }
      ButtonActionBinding bindingBottomBarLayout = ButtonActionBinding.bind(bottomBarLayout);

      id = R.id.text_fuel_key_body;
      TextView textFuelKeyBody = ViewBindings.findChildViewById(rootView, id);
      if (textFuelKeyBody == null) {
        break missingId;
      }

      id = R.id.text_fuel_key_subtitle;
      TextView textFuelKeySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textFuelKeySubtitle == null) {
        break missingId;
      }

      id = R.id.text_fuel_key_title;
      TextView textFuelKeyTitle = ViewBindings.findChildViewById(rootView, id);
      if (textFuelKeyTitle == null) {
        break missingId;
      }

      // The three text views share a type, so swapping them in this argument list would compile
      // but bind the wrong fields.
      return new FragmentKeyCodeBinding((ConstraintLayout) rootView, bindingBottomBarLayout,
          textFuelKeyBody, textFuelKeySubtitle, textFuelKeyTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
