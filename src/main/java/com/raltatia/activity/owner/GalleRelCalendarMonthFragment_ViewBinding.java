/*
 * Lookups run against the root view given to the constructor, and unbind nulls all four fields and
 * can run only once.
 */
package com.raltatia.activity.owner;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.raltatia.android.R;
import com.raltatia.widget.CarCalendarMonthHeader;

/**
 * Binds the month header, weekday row, month list and header container of
 * GalleRelCalendarMonthFragment.
 */
public final class GalleRelCalendarMonthFragment_ViewBinding implements Unbinder {
  private GalleRelCalendarMonthFragment target;

  public GalleRelCalendarMonthFragment_ViewBinding(GalleRelCalendarMonthFragment target,
      View source) {
    this.target = target;

    target.monthHeader = Utils.findRequiredViewAsType(source, R.id.month_header, "field 'monthHeader'", TextView.class);
    // The weekday row must be a CarCalendarMonthHeader; a view of another type at days_of_the_week
    // makes binding fail with the field name.
    target.daysOfTheWeek = Utils.findRequiredViewAsType(source, R.id.days_of_the_week, "field 'daysOfTheWeek'", CarCalendarMonthHeader.class);
    target.monthRecyclerView = Utils.findRequiredViewAsType(source, R.id.months_view, "field 'monthRecyclerView'", RecyclerView.class);
    // Bound as a plain View, so any view type at header_container is accepted and only a missing
    // id fails.
    target.headerContainer = Utils.findRequiredView(source, R.id.header_container, "field 'headerContainer'");
  }

  @Override
  public void unbind() {
    GalleRelCalendarMonthFragment target = this.target;
    // Throws when unbind has already run, because target was nulled on that first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.monthHeader = null;
    target.daysOfTheWeek = null;
    target.monthRecyclerView = null;
    target.headerContainer = null;
  }
}
