/*
 * Static setters that each store one dependency of GalleRelDetailFragment in a field, with no
 * checks on the value. Many field names differ from the method and parameter names, so each target
 * is stated on its setter.
 */
package com.raltatia.feature.owner.cardetail.ui;

import android.bluetooth.BluetoothManager;

import com.raltatia.util.Clock;

import app.usecase.CarRepo;

import app.carkey2.CarKeyAnalytics;
import app.carkey2.CarKeyStrategyFactory;

import app.schedule.CarCalendarBlockRepository;

import app.di2.SessionManager;

import api.keys.AppConfig;

import support.ujet.CustomerSupportManager;

import app.geocoding.AddressGeocoder;

import app.featureflags.LaunchDarklyManager;

import app.owner.analytics.OwnerAnalyticsTracker;

import app.analytics2.BluetoothPermissionAnalytics;

import strings.sync.RemoteStringResources;


public final class GalleRelDetailFragmentMembersInjector {
	/**
	 * Stores the RemoteStringResources in appStringsResourceManager.
	 */
	public static void injectRemoteStringResources(GalleRelDetailFragment fragment,
			RemoteStringResources remoteStringResources) {
		fragment.appStringsResourceManager = remoteStringResources;
	}

	/**
	 * Stores the BluetoothPermissionAnalytics in bluetoothInstrumentation.
	 */
	public static void injectBluetoothPermissionAnalytics(GalleRelDetailFragment fragment,
			BluetoothPermissionAnalytics bluetoothPermissionAnalytics) {
		fragment.bluetoothInstrumentation = bluetoothPermissionAnalytics;
	}

	/**
	 * The Android BluetoothManager, stored as given, as the activity's setter of the same name
	 * also does.
	 */
	public static void injectBluetoothManager(GalleRelDetailFragment fragment,
			BluetoothManager bluetoothManager) {
		fragment.bluetoothManager = bluetoothManager;
	}

	/**
	 * Stores the CarCalendarBlockRepository in carCalendarUseCase.
	 */
	public static void injectCarCalendarUseCase(GalleRelDetailFragment fragment,
			CarCalendarBlockRepository carCalendarUseCase) {
		fragment.carCalendarUseCase = carCalendarUseCase;
	}

	public static void injectClock(GalleRelDetailFragment fragment,
			Clock clock) {
		fragment.clock = clock;
	}

	/**
	 * Stores the AppConfig in configs.
	 */
	public static void injectAppConfig(GalleRelDetailFragment fragment,
			AppConfig appConfig) {
		fragment.configs = appConfig;
	}

	public static void injectCustomerSupportManager(GalleRelDetailFragment fragment,
			CustomerSupportManager customerSupportManager) {
		fragment.customerSupportManager = customerSupportManager;
	}

	/**
	 * Stores the AddressGeocoder in addressGeocoder.
	 */
	public static void injectCarDetailHelper(GalleRelDetailFragment fragment,
			AddressGeocoder carDetailHelper) {
		fragment.addressGeocoder = carDetailHelper;
	}

	/**
	 * Stores the SessionManager in the field galleRelDetailUseCase.
	 */
	public static void injectSessionManager(GalleRelDetailFragment fragment,
			SessionManager sessionManager) {
		fragment.galleRelDetailUseCase = sessionManager;
	}

	/**
	 * Stores the feature-flag manager in launchDarklyManager.
	 */
	public static void injectLaunchDarklyManager(GalleRelDetailFragment fragment,
			LaunchDarklyManager launchDarklyManager) {
		fragment.launchDarklyManager = launchDarklyManager;
	}

	/**
	 * Stores the OwnerAnalyticsTracker in trackingManager.
	 */
	public static void injectAnalyticsTracker(GalleRelDetailFragment fragment,
			OwnerAnalyticsTracker analyticsTracker) {
		fragment.trackingManager = analyticsTracker;
	}

	/**
	 * Stores CarKeyAnalytics in galleRelKeyInstrumentation.
	 */
	public static void injectGalleRelKeyInstrumentation(GalleRelDetailFragment fragment,
			CarKeyAnalytics galleRelKeyInstrumentation) {
		fragment.galleRelKeyInstrumentation = galleRelKeyInstrumentation;
	}

	/**
	 * Stores the CarKeyStrategyFactory in galleRelKeyStrategyFactory.
	 */
	public static void injectGalleRelKeyStrategyFactory(GalleRelDetailFragment fragment,
			CarKeyStrategyFactory galleRelKeyStrategyFactory) {
		fragment.galleRelKeyStrategyFactory = galleRelKeyStrategyFactory;
	}

	/**
	 * Stores the CarRepo in brideTixUseCase.
	 */
	public static void injectBrideTixUseCase(GalleRelDetailFragment fragment,
			CarRepo brideTixUseCase) {
		fragment.brideTixUseCase = brideTixUseCase;
	}
}
