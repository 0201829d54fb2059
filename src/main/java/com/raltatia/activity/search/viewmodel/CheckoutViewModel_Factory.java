/*
 * Dagger factory that builds a CheckoutViewModel from seven dependencies: use cases for
 * outstanding invoices, the user, identity verification and trip creation, plus a merge-flow
 * controller, a user session and a logout provider. create() and the constructor only store the
 * providers. Each get() resolves all seven in constructor order and hands them to the static
 * newInstance. Some field names differ from their types, so the types decide which dependency goes
 * where.
 */
package com.raltatia.activity.search.viewmodel;

import app.domain.GetOutstandingInvoiceCountUseCase;

import account2.MergeFlowController;

import app.identity2.IdentityVerificationUseCase;

import app.network.LogoutProvider;

import app.network2.UserSession;

import checkout.usecase.CreateTripUseCase;
import checkout.usecase.GetUserUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CheckoutViewModel_Factory implements Factory<CheckoutViewModel> {
  private final Provider<GetOutstandingInvoiceCountUseCase> getOutstandingInvoiceCountUseCaseProvider;

  /**
   * Holds the MergeFlowController provider. Its value is the second constructor argument.
   */
  private final Provider<MergeFlowController> mergeAccountConnectorProvider;

  private final Provider<GetUserUseCase> getUserUseCaseProvider;

  private final Provider<IdentityVerificationUseCase> identityVerificationUseCaseProvider;

  private final Provider<CreateTripUseCase> createTripUseCaseProvider;

  /**
   * This field holds a UserSession provider, not a user object. Its value becomes the sixth
   * argument.
   */
  private final Provider<UserSession> userProvider;

  /**
   * This is a Provider of LogoutProvider, so get() first resolves it into a LogoutProvider
   * instance and passes that as the last argument.
   */
  private final Provider<LogoutProvider> logoutProvider;

  public CheckoutViewModel_Factory(
      Provider<GetOutstandingInvoiceCountUseCase> getOutstandingInvoiceCountUseCaseProvider,
      Provider<MergeFlowController> mergeAccountConnectorProvider,
      Provider<GetUserUseCase> getUserUseCaseProvider,
      Provider<IdentityVerificationUseCase> identityVerificationUseCaseProvider,
      Provider<CreateTripUseCase> createTripUseCaseProvider, Provider<UserSession> userProvider,
      Provider<LogoutProvider> logoutProvider) {
    this.getOutstandingInvoiceCountUseCaseProvider = getOutstandingInvoiceCountUseCaseProvider;
    this.mergeAccountConnectorProvider = mergeAccountConnectorProvider;
    this.getUserUseCaseProvider = getUserUseCaseProvider;
    this.identityVerificationUseCaseProvider = identityVerificationUseCaseProvider;
    this.createTripUseCaseProvider = createTripUseCaseProvider;
    this.userProvider = userProvider;
    this.logoutProvider = logoutProvider;
  }

  @Override
  public CheckoutViewModel get() {
    // A new CheckoutViewModel is created per call, with all seven providers read fresh, so the
    // provider scopes decide what is shared.
    return newInstance(getOutstandingInvoiceCountUseCaseProvider.get(), mergeAccountConnectorProvider.get(), getUserUseCaseProvider.get(), identityVerificationUseCaseProvider.get(), createTripUseCaseProvider.get(), userProvider.get(), logoutProvider.get());
  }

  public static CheckoutViewModel_Factory create(
      Provider<GetOutstandingInvoiceCountUseCase> getOutstandingInvoiceCountUseCaseProvider,
      Provider<MergeFlowController> mergeAccountConnectorProvider,
      Provider<GetUserUseCase> getUserUseCaseProvider,
      Provider<IdentityVerificationUseCase> identityVerificationUseCaseProvider,
      Provider<CreateTripUseCase> createTripUseCaseProvider, Provider<UserSession> userProvider,
      Provider<LogoutProvider> logoutProvider) {
    return new CheckoutViewModel_Factory(getOutstandingInvoiceCountUseCaseProvider, mergeAccountConnectorProvider, getUserUseCaseProvider, identityVerificationUseCaseProvider, createTripUseCaseProvider, userProvider, logoutProvider);
  }

  /**
   * Callers that hold resolved dependencies can build the view model here without a factory. Its
   * argument order matches get().
   */
  public static CheckoutViewModel newInstance(
      GetOutstandingInvoiceCountUseCase getOutstandingInvoiceCountUseCase,
      MergeFlowController mergeAccountConnector, GetUserUseCase getUserUseCase,
      IdentityVerificationUseCase identityVerificationUseCase, CreateTripUseCase createTripUseCase,
      UserSession user, LogoutProvider logout) {
    return new CheckoutViewModel(getOutstandingInvoiceCountUseCase, mergeAccountConnector, getUserUseCase, identityVerificationUseCase, createTripUseCase, user, logout);
  }
}
