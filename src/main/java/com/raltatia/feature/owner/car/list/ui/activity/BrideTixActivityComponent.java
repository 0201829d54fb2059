/*
 * Declares the call BrideTixBaseActivity.inject() makes on the activity component.
 */
package com.raltatia.feature.owner.car.list.ui.activity;

public interface BrideTixActivityComponent {
  void injectBrideTixActivity(BrideTixActivity brideTixActivity);
}
