/*
 * Cast target in SuggestEndTripActivityHiltBase.inject; fills the activity.
 */
package com.raltatia.activity.trips;

public interface SuggestEndTripActivityInjector {  void injectSuggestEndTripActivity(SuggestEndTripActivity suggestEndTripActivity);
}
