/*
 * Static setters that copy each dependency of GalleRelDetailActivity into a field, one field per
 * method, with no null checks. Several method or parameter names differ from the field they set,
 * so the code, not the name, shows the target.
 */
package com.raltatia.feature.owner.cardetail.ui;

import android.bluetooth.BluetoothManager;

import com.raltatia.core.activity.BaseActivityDelegate;
import com.raltatia.util.Clock;

import app.usecase.CarRepo;

import app.carkey2.CarKeyAnalytics;
import app.carkey2.CarKeyStrategyFactory;

import app.schedule.CarCalendarBlockRepository;

import app.tracking.AnalyticsDialogFactory;

import app.di2.SessionManager;

import api.keys.AppConfig;

import support.ujet.CustomerSupportManager;

import app.geocoding.AddressGeocoder;

import app.featureflags.LaunchDarklyManager;

import app.owner.analytics.OwnerAnalyticsTracker;


public final class GalleRelDetailActivityMembersInjector {
	/**
	 * Sets alertDialogBuilderFactory, whose type is AnalyticsDialogFactory.
	 */
	public static void injectAlertDialogBuilderFactory(GalleRelDetailActivity activity,
			AnalyticsDialogFactory alertDialogBuilderFactory) {
		activity.alertDialogBuilderFactory = alertDialogBuilderFactory;
	}

	/**
	 * The Android BluetoothManager system service, stored as given.
	 */
	public static void injectBluetoothManager(GalleRelDetailActivity activity,
			BluetoothManager bluetoothManager) {
		activity.bluetoothManager = bluetoothManager;
	}

	/**
	 * The value is a CarCalendarBlockRepository, stored in carCalendarUseCase.
	 */
	public static void injectCarCalendarUseCase(GalleRelDetailActivity activity,
			CarCalendarBlockRepository carCalendarUseCase) {
		activity.carCalendarUseCase = carCalendarUseCase;
	}

	public static void injectClock(GalleRelDetailActivity activity,
			Clock clock) {
		activity.clock = clock;
	}

	/**
	 * Stores the AppConfig in the field configs.
	 */
	public static void injectConfigs(GalleRelDetailActivity activity,
			AppConfig configs) {
		activity.configs = configs;
	}

	public static void injectCustomerSupportManager(GalleRelDetailActivity activity,
			CustomerSupportManager customerSupportManager) {
		activity.customerSupportManager = customerSupportManager;
	}

	/**
	 * Sets the BaseActivityDelegate field named delegate.
	 */
	public static void injectDelegate(GalleRelDetailActivity activity,
			BaseActivityDelegate delegate) {
		activity.delegate = delegate;
	}

	/**
	 * Despite its name, stores the AddressGeocoder in addressGeocoder.
	 */
	public static void injectCarDetailHelper(GalleRelDetailActivity activity,
			AddressGeocoder carDetailHelper) {
		activity.addressGeocoder = carDetailHelper;
	}

	/**
	 * Despite its name, stores the SessionManager in sessionManager.
	 */
	public static void injectCarDetailTransitions(GalleRelDetailActivity activity,
			SessionManager carDetailTransitions) {
		activity.sessionManager = carDetailTransitions;
	}

	public static void injectLaunchDarklyManager(GalleRelDetailActivity activity,
			LaunchDarklyManager launchDarklyManager) {
		activity.launchDarklyManager = launchDarklyManager;
	}

	/**
	 * Stores the OwnerAnalyticsTracker in galleRelInstrumentation.
	 */
	public static void injectGalleRelInstrumentation(GalleRelDetailActivity activity,
			OwnerAnalyticsTracker galleRelInstrumentation) {
		activity.galleRelInstrumentation = galleRelInstrumentation;
	}

	/**
	 * Stores CarKeyAnalytics in galleRelKeyInstrumentation, a separate field from the tracker set
	 * by injectGalleRelInstrumentation.
	 */
	public static void injectGalleRelKeyInstrumentation(GalleRelDetailActivity activity,
			CarKeyAnalytics galleRelKeyInstrumentation) {
		activity.galleRelKeyInstrumentation = galleRelKeyInstrumentation;
	}

	public static void injectGalleRelKeyStrategyFactory(GalleRelDetailActivity activity,
			CarKeyStrategyFactory galleRelKeyStrategyFactory) {
		activity.galleRelKeyStrategyFactory = galleRelKeyStrategyFactory;
	}

	/**
	 * Stores the CarRepo in brideTixUseCase.
	 */
	public static void injectBrideTixUseCase(GalleRelDetailActivity activity,
			CarRepo brideTixUseCase) {
		activity.brideTixUseCase = brideTixUseCase;
	}
}
