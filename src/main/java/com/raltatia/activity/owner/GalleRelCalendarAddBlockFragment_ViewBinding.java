package com.raltatia.activity.owner;

import android.view.View;
import android.widget.CompoundButton;

import bindings.CallView;
import bindings.ViewBindings;

import butterknife.Unbinder;

import com.raltatia.android.R;

public final class GalleRelCalendarAddBlockFragment_ViewBinding implements Unbinder {
  private GalleRelCalendarAddBlockFragment target;

  /**
   * Kept so that unbind can detach the click listener, which holds a reference to the fragment.
   */
  private View submitButton;

  public GalleRelCalendarAddBlockFragment_ViewBinding(final GalleRelCalendarAddBlockFragment target,
      View source) {
    this.target = target;

    target.recurWeekly = ViewBindings.findRequiredViewAsType(source, R.id.recurs_weekly, "field 'recurWeekly'", CompoundButton.class);
    View view;
    view = ViewBindings.findRequiredView(source, R.id.add_block_submit_button, "method 'submit$app_productionRelease'");
    submitButton = view;
    // The listener captures target, so the button keeps the fragment reachable until unbind
    // removes the listener.
    view.setOnClickListener(new CallView() {
      @Override
      public void doClick(View v) {
        target.submit$app_productionRelease();
      }
    });
  }

  @Override
  public void unbind() {
    GalleRelCalendarAddBlockFragment target = this.target;
    // A repeated unbind throws, because target is nulled just below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recurWeekly = null;

    submitButton.setOnClickListener(null);
    submitButton = null;
  }
}
