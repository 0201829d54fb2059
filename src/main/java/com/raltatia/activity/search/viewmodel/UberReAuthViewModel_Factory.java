/*
 * Dagger factory that builds a UberReAuthViewModel from three dependencies: a MergeFlowController,
 * a UserMerger and a RideshareEligibility. The providers are stored unresolved. get() reads all
 * three and passes them to the static newInstance in constructor order, and create() builds the
 * factory from externally supplied providers.
 */
package com.raltatia.activity.search.viewmodel;

import account2.MergeFlowController;
import account2.UserMerger;

import app.navigation.RideshareEligibility;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UberReAuthViewModel_Factory implements Factory<UberReAuthViewModel> {
  private final Provider<MergeFlowController> mergeAccountConnectorProvider;

  /**
   * Holds the UserMerger provider under a different field name. It is the second constructor
   * argument.
   */
  private final Provider<UserMerger> linkAccountConnectorProvider;

  /**
   * Holds the RideshareEligibility provider, which is the third and last argument.
   */
  private final Provider<RideshareEligibility> uberUserCheckerProvider;

  public UberReAuthViewModel_Factory(
      Provider<MergeFlowController> mergeAccountConnectorProvider,
      Provider<UserMerger> linkAccountConnectorProvider,
      Provider<RideshareEligibility> uberUserCheckerProvider) {
    this.mergeAccountConnectorProvider = mergeAccountConnectorProvider;
    this.linkAccountConnectorProvider = linkAccountConnectorProvider;
    this.uberUserCheckerProvider = uberUserCheckerProvider;
  }

  @Override
  public UberReAuthViewModel get() {
    // Each call resolves all three providers and returns a new view model, so any sharing comes
    // only from how the providers are scoped.
    return newInstance(mergeAccountConnectorProvider.get(), linkAccountConnectorProvider.get(), uberUserCheckerProvider.get());
  }

  public static UberReAuthViewModel_Factory create(
      Provider<MergeFlowController> mergeAccountConnectorProvider,
      Provider<UserMerger> linkAccountConnectorProvider,
      Provider<RideshareEligibility> uberUserCheckerProvider) {
    return new UberReAuthViewModel_Factory(mergeAccountConnectorProvider, linkAccountConnectorProvider, uberUserCheckerProvider);
  }

  public static UberReAuthViewModel newInstance(MergeFlowController mergeAccountConnector,
      UserMerger linkAccountConnector, RideshareEligibility uberUserChecker) {
    return new UberReAuthViewModel(mergeAccountConnector, linkAccountConnector, uberUserChecker);
  }
}
