package com.raltatia.feature.rating.renter.ui.activity;

/**
 * The activity component implements this interface. inject() casts the component to it.
 */
public interface RenterFeedbackActivityInjector {
  void injectRenterFeedbackActivity(RenterFeedbackActivity renterFeedbackActivity);
}
