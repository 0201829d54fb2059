/*
 * Declares the call BrideTixFilterBaseActivity.inject() makes on the activity component.
 */
package com.raltatia.feature.owner.car.filter.ui;

public interface BrideTixFilterActivityComponent {
  void injectBrideTixFilterActivity(BrideTixFilterActivity brideTixFilterActivity);
}
