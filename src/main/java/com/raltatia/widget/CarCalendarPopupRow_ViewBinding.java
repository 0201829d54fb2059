package com.raltatia.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.raltatia.android.R;

public final class CarCalendarPopupRow_ViewBinding implements Unbinder {
  private CarCalendarPopupRow target;

  public CarCalendarPopupRow_ViewBinding(CarCalendarPopupRow target, View source) {
    // Keeps the bound instance in target.
    this.target = target;

    target.block = b6.c_2.c(source, R.id
        .block, "field 'block'", CarCalendarBlock.class);
    target.label = b6.c_2.c(source, R.id
        .label, "field 'label'", TextView.class);
    // The icons are bound as plain Views, unlike the typed block and label.
    target.deleteIcon = b6.c_2.b(source, R.id
        .delete_icon, "field 'deleteIcon'");
    target.arrowIcon = b6.c_2.b(source, R.id
        .arrow_icon, "field 'arrowIcon'");
  }
}
