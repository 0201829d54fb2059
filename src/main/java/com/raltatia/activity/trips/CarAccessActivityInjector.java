/*
 * Declares one method, injectCarAccessActivity, taking the activity to fill.
 */
package com.raltatia.activity.trips;

public interface CarAccessActivityInjector {  void injectCarAccessActivity(CarAccessActivity carAccessActivity);
}
