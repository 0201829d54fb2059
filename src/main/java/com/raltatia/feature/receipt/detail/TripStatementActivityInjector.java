/*
 * Injection method the Hilt component implements for TripStatementActivity.
 */
package com.raltatia.feature.receipt.detail;

public interface TripStatementActivityInjector {
  void injectTripStatementActivity(TripStatementActivity tripStatementActivity);
}
