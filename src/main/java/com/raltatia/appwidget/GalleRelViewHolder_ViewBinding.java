/*
 * Looks up the car image, info and name views in a source View by resource id, stores them in a
 * GalleRelViewHolder, and nulls those fields on unbind. Each lookup is required, so a missing id
 * or a wrong view type makes the constructor fail.
 */
package com.raltatia.appwidget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltatia.android.R;

public final class GalleRelViewHolder_ViewBinding implements Unbinder {
  private GalleRelViewHolder target;

  public GalleRelViewHolder_ViewBinding(GalleRelViewHolder target, View source) {
    this.target = target;

    target.carImage = Utils.findRequiredViewAsType(source, R.id.car_image, "field 'carImage'", ImageView.class);
    target.carInfo = Utils.findRequiredViewAsType(source, R.id.car_info, "field 'carInfo'", TextView.class);
    target.carName = Utils.findRequiredViewAsType(source, R.id.car_name, "field 'carName'", TextView.class);
  }

  @Override
  public void unbind() {
    GalleRelViewHolder target = this.target;
    // A second unbind throws here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.carImage = null;
    target.carInfo = null;
    target.carName = null;
  }
}
