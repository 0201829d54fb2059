/*
 * Binds CarMapFragment's four view fields to views found by id inside a source view, and clears
 * them again on unbind.
 */
package com.raltatia.activity.search;

import butterknife.internal.Utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.raltatia.android.R;

public class CarMapFragment_ViewBinding implements Unbinder {
  private CarMapFragment target;

  public CarMapFragment_ViewBinding(CarMapFragment target, View source) {
    this.target = target;

    // Every lookup is required. A missing id or a view of the wrong type fails right away instead
    // of leaving a field null.
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.map_fragment_container, "field 'mapContainer'", ViewGroup.class);
    target.mylocationButton = Utils.findRequiredView(source, R.id.mylocation_button, "field 'mylocationButton'");
    target.carParking = Utils.findRequiredViewAsType(source, R.id.car_parking, "field 'carParking'", TextView.class);
    target.carDistance = Utils.findRequiredViewAsType(source, R.id.car_distance, "field 'carDistance'", TextView.class);
  }

  @Override
  public void unbind() {
    CarMapFragment target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapContainer = null;
    target.mylocationButton = null;
    target.carParking = null;
    target.carDistance = null;
  }
}
