/*
 * Both views are looked up by id in the root view passed to the constructor, and the fragment
 * fields are assigned directly.
 */
package com.raltatia.activity.owner;

import butterknife.internal.Utils;

import android.view.View;

import butterknife.Unbinder;

import com.raltatia.android.R;
import com.raltatia.widget.LockableViewPager;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds the tab strip and the LockableViewPager of GalleRelCalendarFragment, and unbind clears
 * both fields.
 */
public final class GalleRelCalendarFragment_ViewBinding implements Unbinder {
  private GalleRelCalendarFragment target;

  public GalleRelCalendarFragment_ViewBinding(GalleRelCalendarFragment target, View source) {
    this.target = target;

    target.calendarTabs = Utils.findRequiredViewAsType(source, R.id.calendar_tabs, "field 'calendarTabs'", TabLayout.class);
    // The pager is requested as a LockableViewPager, so a view of another type at
    // calendar_viewpager makes binding fail.
    target.calendarViewPager = Utils.findRequiredViewAsType(source, R.id.calendar_viewpager, "field 'calendarViewPager'", LockableViewPager.class);
  }

  @Override
  public void unbind() {
    GalleRelCalendarFragment target = this.target;
    // A repeated unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarTabs = null;
    target.calendarViewPager = null;
  }
}
