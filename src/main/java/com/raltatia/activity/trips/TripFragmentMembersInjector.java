/*
 * Static setters that each copy one dependency into a TripFragment field, for an injector to call
 * after the fragment exists. Each method only assigns, with no null check and no other effect, so
 * calling one again overwrites the earlier value. The fields are written directly, so they must
 * stay visible to this package. In several methods the field name differs from the method name.
 */
package com.raltatia.activity.trips;

import dagger.MembersInjector;

import android.bluetooth.BluetoothManager;
import android.content.SharedPreferences;

import app.analytics2.TripAnalyticsTracker;
import app.analytics2.RefundAnalytics;
import app.analytics2.BluetoothPermissionAnalytics;

import com.raltatia.core.analytics.RentalAnalyticsTracker;
import com.raltatia.feature.inspection.InspectionRepository;

import contact.rules.ContactRulesProvider;

import rebooking.analytics.RebookingAnalyticsTracker;

import app.di.GAViewModelFactory;

import support.ujet.CustomerSupportManager;

import app.network2.UserSession;
import app.network2.ConnectivityChecker;

import app.trip.TripUseCase;

import strings.sync.RemoteStringResources;

public final class TripFragmentMembersInjector {
  /**
   * Writes appStringsResourceManager, not a field named after the method.
   */
  public static void injectRemoteStringResources(TripFragment instance,
      RemoteStringResources remoteStringResources) {
    instance.appStringsResourceManager = remoteStringResources;
  }

  public static void injectTripInstrumentation(TripFragment instance, TripAnalyticsTracker eventTracker) {
    instance.tripInstrumentation = eventTracker;
  }

  public static void injectBluetoothManager(TripFragment instance, BluetoothManager bluetoothManager) {
    instance.bluetoothManager = bluetoothManager;
  }

  /**
   * The RentalAnalyticsTracker goes into checkoutInstrumentation.
   */
  public static void injectCheckoutInstrumentation(TripFragment instance, RentalAnalyticsTracker analyticsTracker) {
    instance.checkoutInstrumentation = analyticsTracker;
  }

  public static void injectContactRulesProvider(TripFragment instance,
      ContactRulesProvider contactRulesProvider) {
    instance.contactRulesProvider = contactRulesProvider;
  }

  /**
   * Stored in selfRebookingAnalyticsManager; the parameter named featureFlags is the
   * RebookingAnalyticsTracker.
   */
  public static void injectSelfRebookingAnalyticsManager(TripFragment instance, RebookingAnalyticsTracker featureFlags) {
    instance.selfRebookingAnalyticsManager = featureFlags;
  }

  /**
   * Stored in networkMonitor.
   */
  public static void injectConnectivityChecker(TripFragment instance,
      ConnectivityChecker connectivityChecker) {
    instance.networkMonitor = connectivityChecker;
  }

  /**
   * The RefundAnalytics value is stored in orderInstrumentation.
   */
  public static void injectRefundAnalytics(TripFragment instance, RefundAnalytics refundAnalytics) {
    instance.orderInstrumentation = refundAnalytics;
  }

  public static void injectPreferences(TripFragment instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  /**
   * The parameter named navigator is stored in customerSupportManager.
   */
  public static void injectCustomerSupportManager(TripFragment instance, CustomerSupportManager navigator) {
    instance.customerSupportManager = navigator;
  }

  /**
   * Stored in tripInspectionManager as an InspectionRepository.
   */
  public static void injectTripInspectionManager(TripFragment instance,
      InspectionRepository inspectionLauncher) {
    instance.tripInspectionManager = inspectionLauncher;
  }

  /**
   * Stored in bluetoothInstrumentation as a BluetoothPermissionAnalytics.
   */
  public static void injectBluetoothInstrumentation(TripFragment instance, BluetoothPermissionAnalytics screenTracker) {
    instance.bluetoothInstrumentation = screenTracker;
  }

  public static void injectTripUseCase(TripFragment instance, TripUseCase rentalRepository) {
    instance.tripUseCase = rentalRepository;
  }

  public static void injectUserSession(TripFragment instance, UserSession apiClient) {
    instance.userSession = apiClient;
  }

  /**
   * The GAViewModelFactory passed as locationProvider goes into viewModelFactory.
   */
  public static void injectViewModelFactory(TripFragment instance, GAViewModelFactory locationProvider) {
    instance.viewModelFactory = locationProvider;
  }
}
