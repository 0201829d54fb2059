/*
 * Each setter writes one ZenbeBexActivity field directly, so the fields must stay visible to this
 * package. The setters carry no checks or ordering of their own. The InspectionRepository here is
 * the com.raltatia.feature.inspection type, the same one the checklist activity receives.
 */
package com.raltatia.feature.inspection.fuel;

import android.bluetooth.BluetoothManager;

import api.keys.AppConfig;

import app.analytics2.InspectionAnalytics;
import app.ble2.CarBleController;
import app.featureflags.LaunchDarklyManager;
import com.raltatia.feature.inspection.MediaConnector;
import app.repo2.CarCommandRepo;

import com.raltatia.feature.inspection.InspectionRepository;

import location.LocationTracker;

/**
 * Static setters for ZenbeBexActivity fields. Each stores its value as given, null included,
 * and overwrites any earlier value.
 */
public final class ZenbeBexActivity_MembersInjector {
    /**
     * BluetoothManager is the Android framework service, stored as passed with no lookup here.
     */
    public static void injectBluetoothManager(ZenbeBexActivity instance,
                               BluetoothManager bluetoothManager) {
        instance.bluetoothManager = bluetoothManager;
    }

    public static void injectCarCommandRepo(ZenbeBexActivity instance, CarCommandRepo carCommandRepo) {
        instance.carCommandRepo = carCommandRepo;
    }

    public static void injectConfigs(ZenbeBexActivity instance, AppConfig configs) {
        instance.configs = configs;
    }

    /**
     * Stores the CarBleController argument in the getaroundAppBLE field.
     */
    public static void injectGetaroundAppBLE(ZenbeBexActivity instance, CarBleController appBle) {
        instance.getaroundAppBLE = appBle;
    }

    public static void injectInstrumentation(ZenbeBexActivity instance,
                               InspectionAnalytics instrumentation) {
        instance.instrumentation = instrumentation;
    }

    public static void injectLaunchDarklyManager(ZenbeBexActivity instance,
                               LaunchDarklyManager launchDarklyManager) {
        instance.launchDarklyManager = launchDarklyManager;
    }

    /**
     * LocationTracker comes from the location package and is stored in the locationProvider field.
     */
    public static void injectLocationProvider(ZenbeBexActivity instance,
                               LocationTracker locationProvider) {
        instance.locationProvider = locationProvider;
    }

    public static void injectMediaConnector(ZenbeBexActivity instance, MediaConnector mediaConnector) {
        instance.mediaConnector = mediaConnector;
    }

    public static void injectTripInspectionManager(ZenbeBexActivity instance,
                               InspectionRepository tripInspectionManager) {
        instance.tripInspectionManager = tripInspectionManager;
    }
}
