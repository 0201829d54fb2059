package com.raltatia.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.raltatia.android.R;

public final class CarCalendarDetailRow_ViewBinding implements Unbinder {
  private CarCalendarDetailRow target;

  public CarCalendarDetailRow_ViewBinding(CarCalendarDetailRow target, View source) {
    this.target = target;

    // The quoted names match the target fields assigned on each line.
    target.block = b6.c_2.c(source, R.id
        .block, "field 'block'", CarCalendarBlock.class);
    target.blockTypeLabel = b6.c_2.c(source, R.id
        .block_type_label, "field 'blockTypeLabel'", TextView.class);
    target.timeLabel = b6.c_2.c(source, R.id
        .time_label, "field 'timeLabel'", TextView.class);
    // The icons are bound as plain Views, unlike the typed block and label.
    target.deleteIcon = b6.c_2.b(source, R.id
        .delete_icon, "field 'deleteIcon'");
    target.arrowIcon = b6.c_2.b(source, R.id
        .arrow_icon, "field 'arrowIcon'");
  }
}
