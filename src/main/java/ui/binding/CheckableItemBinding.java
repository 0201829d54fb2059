/*
 * Declares the views and model slot for a data-bound checkable item: a ClickableCheckedTextView,
 * an icon ImageView and an EndTripChecklistItem that subclasses assign and read when rebinding.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.raltatia.widget.ClickableCheckedTextView;

import endtrip.EndTripChecklistItem;

public abstract class CheckableItemBinding extends ViewDataBinding {
  @NonNull
  public final ClickableCheckedTextView checkedTextView;

  @NonNull
  public final ImageView iconView;

  protected EndTripChecklistItem mModel;

  protected CheckableItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ClickableCheckedTextView checkedTextView, ImageView iconView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkedTextView = checkedTextView;
    this.iconView = iconView;
  }
}
