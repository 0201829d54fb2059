/*
 * Abstract data binding base for a layout that exposes one LinearLayout as container and holds the
 * end trip view model in a field that subclasses set.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import trip.endtrip.EndTripViewModel;

public abstract class DataBindingBase extends ViewDataBinding {

  protected EndTripViewModel model;

  public final LinearLayout container;

  protected DataBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }
}
