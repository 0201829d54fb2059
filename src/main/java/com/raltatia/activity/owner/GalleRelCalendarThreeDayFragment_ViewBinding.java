/*
 * Views are found by id in the root passed to the constructor and written straight into the
 * fragment's fields.
 */
package com.raltatia.activity.owner;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.raltatia.android.R;
import com.raltatia.widget.CarCalendarDayBody;

/**
 * Binds the calendar container and the day body of GalleRelCalendarThreeDayFragment, and unbind
 * nulls both.
 */
public final class GalleRelCalendarThreeDayFragment_ViewBinding implements Unbinder {
  private GalleRelCalendarThreeDayFragment target;

  public GalleRelCalendarThreeDayFragment_ViewBinding(GalleRelCalendarThreeDayFragment target,
      View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.calendar_container, "field 'container'", FrameLayout.class);
    // The view at day_calendar must be a CarCalendarDayBody and the one at calendar_container a
    // FrameLayout, or binding fails with an error naming the field.
    target.days = Utils.findRequiredViewAsType(source, R.id.day_calendar, "field 'days'", CarCalendarDayBody.class);
  }

  @Override
  public void unbind() {
    GalleRelCalendarThreeDayFragment target = this.target;
    // Only one unbind is allowed; a second call throws IllegalStateException because target is
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.days = null;
  }
}
