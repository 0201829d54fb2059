/*
 * Declares the call GalleRelDetailBaseActivity.inject() makes on the activity component.
 */
package com.raltatia.feature.owner.cardetail.ui;

public interface GalleRelDetailActivityComponent {
  void injectGalleRelDetailActivity(GalleRelDetailActivity galleRelDetailActivity);
}
