/*
 * Binds the recurs-weekly toggle of a GalleRelCalendarAddBlockFragment and sends clicks on the
 * submit button to the fragment's submit method; unbind clears the toggle field and removes that
 * click listener.
 */
package com.raltatia.activity.owner;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.internal.DebouncingOnClickListener;

import butterknife.Unbinder;

import com.raltatia.android.R;

public final class GalleRelCalendarAddBlockFragment_ViewBinding implements Unbinder {
  private GalleRelCalendarAddBlockFragment target;

  /**
   * Kept only so unbind can detach the listener that was set on it.
   */
  private View submitButton;

  public GalleRelCalendarAddBlockFragment_ViewBinding(final GalleRelCalendarAddBlockFragment target,
      View source) {
    this.target = target;

    target.recurWeekly = Utils.findRequiredViewAsType(source, R.id.recurs_weekly, "field 'recurWeekly'", CompoundButton.class);
    View view;
    view = Utils.findRequiredView(source, R.id.add_block_submit_button, "method 'submit$app_productionRelease'");
    submitButton = view;
    // ButterKnife's debouncing listener ignores further clicks until it re-enables itself on the
    // next main-thread pass, so a rapid double tap calls submit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    GalleRelCalendarAddBlockFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recurWeekly = null;

    submitButton.setOnClickListener(null);
    submitButton = null;
  }
}
