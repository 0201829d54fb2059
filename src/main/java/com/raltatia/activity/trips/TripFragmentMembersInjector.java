package com.raltatia.activity.trips;

import dagger.MembersInjector;

import android.bluetooth.BluetoothManager;
import android.content.SharedPreferences;

import analytics.EventTracker;
import app.analytics2.RefundAnalytics;
import analytics.ScreenTracker;

import com.raltatia.core.analytics.AnalyticsTracker;
import com.raltatia.feature.inspection.InspectionLauncher;

import contact.ContactRulesProvider;

import flags.FeatureFlags;

import location.LocationProvider;

import navigation.Navigator;

import network.ApiClient;
import app.network2.ConnectivityChecker;

import rentals.RentalRepository;

import strings.sync.RemoteStringResources;

/**
 * Static field setters for TripFragment, one per injected dependency. Each writes straight into
 * the field, so those fields must stay reachable from this package. No setter checks for null or
 * guards against overwriting a value set earlier.
 */
public final class TripFragmentMembersInjector implements MembersInjector<TripFragment> {
  public static void injectRemoteStringResources(TripFragment instance,
      RemoteStringResources remoteStringResources) {
    instance.remoteStringResources = remoteStringResources;
  }

  public static void injectEventTracker(TripFragment instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  /**
   * The BluetoothManager is stored exactly as passed, so a null argument leaves the fragment with
   * a null manager.
   */
  public static void injectBluetoothManager(TripFragment instance, BluetoothManager bluetoothManager) {
    instance.bluetoothManager = bluetoothManager;
  }

  public static void injectAnalyticsTracker(TripFragment instance, AnalyticsTracker analyticsTracker) {
    instance.analyticsTracker = analyticsTracker;
  }

  public static void injectContactRulesProvider(TripFragment instance,
      ContactRulesProvider contactRulesProvider) {
    instance.contactRulesProvider = contactRulesProvider;
  }

  public static void injectFeatureFlags(TripFragment instance, FeatureFlags featureFlags) {
    instance.featureFlags = featureFlags;
  }

  public static void injectConnectivityChecker(TripFragment instance,
      ConnectivityChecker connectivityChecker) {
    instance.connectivityChecker = connectivityChecker;
  }

  public static void injectRefundAnalytics(TripFragment instance, RefundAnalytics refundAnalytics) {
    instance.refundAnalytics = refundAnalytics;
  }

  /**
   * The preferences instance is shared as given. Writes made through it by the fragment are seen
   * by every other holder of the same SharedPreferences.
   */
  public static void injectPreferences(TripFragment instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectNavigator(TripFragment instance, Navigator navigator) {
    instance.navigator = navigator;
  }

  public static void injectInspectionLauncher(TripFragment instance,
      InspectionLauncher inspectionLauncher) {
    instance.inspectionLauncher = inspectionLauncher;
  }

  public static void injectScreenTracker(TripFragment instance, ScreenTracker screenTracker) {
    instance.screenTracker = screenTracker;
  }

  public static void injectRentalRepository(TripFragment instance, RentalRepository rentalRepository) {
    instance.rentalRepository = rentalRepository;
  }

  /**
   * Any setter may be called again later; the last call wins because there is no once-only guard
   * here.
   */
  public static void injectApiClient(TripFragment instance, ApiClient apiClient) {
    instance.apiClient = apiClient;
  }

  public static void injectLocationProvider(TripFragment instance, LocationProvider locationProvider) {
    instance.locationProvider = locationProvider;
  }
}
