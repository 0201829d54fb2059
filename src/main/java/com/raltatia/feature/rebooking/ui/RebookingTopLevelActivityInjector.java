/*
 * Injection method that the Hilt component implements for RebookingTopLevelActivity.
 */
package com.raltatia.feature.rebooking.ui;

public interface RebookingTopLevelActivityInjector {
  void injectRebookingTopLevelActivity(RebookingTopLevelActivity rebookingTopLevelActivity);
}
