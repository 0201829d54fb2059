/*
 * Defines the display operations of the cancel-trip info screen, using only model, error and
 * primitive types, so code driving the screen needs no Android views.
 */
package com.raltatia.ui.trip.cancel.info;

import com.raltatia.api_old.getaround3.model.data.CancelRentalQuoteMessage;
import com.raltatia.api_old.getaround3.model.data.SmallRental;
import com.raltatia.core.network.error.RetrofitError;

public interface CancelTripInfoView {

  void showRoute(double fromLatitude, double fromLongitude);

  void showRental(SmallRental rental);

  void showPenalty(double penaltyAmount);

  void showRefundAmount(double refundAmount);

  void showCancellationQuote(String downStatement, String quoteDetail, CancelRentalQuoteMessage cancelRentalQuoteMessage);

  void setActionsEnabled(boolean enabled);

  void closeScreen();

  void showLoading();

  void hideLoading();

  void showCancelConfirmation();

  void showError(String errorMessage);

  /**
   * The only method returning a value: it turns a network error into a string that can then go to
   * showError.
   */
  String getErrorMessage(RetrofitError error);
}
