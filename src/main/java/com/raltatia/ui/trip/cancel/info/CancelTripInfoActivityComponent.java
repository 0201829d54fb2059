package com.raltatia.ui.trip.cancel.info;

/** Injects dependencies into {@link CancelTripInfoActivity}. */
public interface CancelTripInfoActivityComponent {
  void injectCancelTripInfoActivity(CancelTripInfoActivity activity);
}
