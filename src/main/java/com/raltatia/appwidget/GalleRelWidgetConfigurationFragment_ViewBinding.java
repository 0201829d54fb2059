/*
 * Finds the cars list, cars group, message text and list-car button in the fragment's root View by
 * resource id and assigns them to the fragment's fields. unbind nulls those fields so the fragment
 * holds no views afterwards. Each lookup is required, so a missing id or a mismatched view type
 * fails the constructor.
 */
package com.raltatia.appwidget;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltatia.android.R;

public final class GalleRelWidgetConfigurationFragment_ViewBinding implements Unbinder {
  private GalleRelWidgetConfigurationFragment target;

  public GalleRelWidgetConfigurationFragment_ViewBinding(
      GalleRelWidgetConfigurationFragment target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.cars_list, "field 'list'", RecyclerView.class);
    target.carsGroup = Utils.findRequiredViewAsType(source, R.id.cars_group, "field 'carsGroup'", Group.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.listCarButton = Utils.findRequiredViewAsType(source, R.id.list_car_button, "field 'listCarButton'", Button.class);
  }

  @Override
  public void unbind() {
    GalleRelWidgetConfigurationFragment target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.carsGroup = null;
    target.message = null;
    target.listCarButton = null;
  }
}
