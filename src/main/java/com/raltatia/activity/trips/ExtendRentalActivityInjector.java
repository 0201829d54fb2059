/*
 * Declares one method, injectExtendRentalActivity, taking the activity to fill.
 */
package com.raltatia.activity.trips;

public interface ExtendRentalActivityInjector {  void injectExtendRentalActivity(
      ExtendRentalActivity extendRentalActivity);
}
