/*
 * Declares one method, injectEndTripFarAwayDialog, taking the dialog to fill.
 */
package com.raltatia.activity.trips;

public interface EndTripFarAwayDialogInjector {  void injectEndTripFarAwayDialog(EndTripFarAwayDialog endTripFarAwayDialog);
}
