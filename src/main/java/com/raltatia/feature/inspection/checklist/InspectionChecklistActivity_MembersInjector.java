/*
 * Static setters, one per field, that write injected dependencies straight into an
 * InspectionChecklistActivity. Each stores the value it is given, null included, and replaces any
 * earlier one. The fields are written directly, so they must stay visible to this package, and
 * renaming a field or changing its type requires the matching setter to change with it. Android
 * system services such as BluetoothManager and ConnectivityManager arrive here from the graph
 * rather than being looked up by the activity.
 */
package com.raltatia.feature.inspection.checklist;

import android.bluetooth.BluetoothManager;
import android.net.ConnectivityManager;

import api.keys.AppConfig;

import app.analytics2.InspectionAnalytics;
import carkey.BleCommandFactory;
import app.inspection.InspectionDeleteUseCase;
import app.inspection.InspectionIdSetter;
import app.parking.BleAnalyticsTracker;
import app.featureflags.LaunchDarklyManager;
import app.tracking.AnalyticsDialogFactory;

import com.raltatia.feature.inspection.InspectionChecklist;
import com.raltatia.feature.inspection.InspectionRepository;
import com.raltatia.util.Clock;

import location.LocationTracker;

import support.ujet.CustomerSupportManager;

public final class InspectionChecklistActivity_MembersInjector {
    public static void injectAlertDialogBuilderFactory(InspectionChecklistActivity instance,
                               AnalyticsDialogFactory alertDialogBuilderFactory) {
        instance.alertDialogBuilderFactory = alertDialogBuilderFactory;
    }

    /**
     * BluetoothManager and ConnectivityManager are the Android framework types. This setter does
     * no null check or service lookup of its own.
     */
    public static void injectBluetoothManager(InspectionChecklistActivity instance,
                                              BluetoothManager bluetoothManager) {
        instance.bluetoothManager = bluetoothManager;
    }

    public static void injectCarKeyInstrumentation(InspectionChecklistActivity instance,
                               BleAnalyticsTracker carKeyInstrumentation) {
        instance.carKeyInstrumentation = carKeyInstrumentation;
    }

    /**
     * Stores a carkey BleCommandFactory in the carKeyStrategyFactory field.
     */
    public static void injectCarKeyStrategyFactory(InspectionChecklistActivity instance,
                               BleCommandFactory carKeyStrategyFactory) {
        instance.carKeyStrategyFactory = carKeyStrategyFactory;
    }

    /**
     * The field stores an InspectionDeleteUseCase. The parameter type, not the name, fixes what is
     * stored.
     */
    public static void injectClearCarUnSubmitInspectionsUseCase(InspectionChecklistActivity instance,
                               InspectionDeleteUseCase clearCarUnSubmitInspectionsUseCase) {
        instance.clearCarUnSubmitInspectionsUseCase = clearCarUnSubmitInspectionsUseCase;
    }

    /**
     * Stores an InspectionIdSetter under this field name.
     */
    public static void injectClearTripUnSubmitInspectionsUseCase(InspectionChecklistActivity instance,
                               InspectionIdSetter clearTripUnSubmitInspectionsUseCase) {
        instance.clearTripUnSubmitInspectionsUseCase = clearTripUnSubmitInspectionsUseCase;
    }

    public static void injectClock(InspectionChecklistActivity instance, Clock clock) {
        instance.clock = clock;
    }

    public static void injectConfigs(InspectionChecklistActivity instance, AppConfig configs) {
        instance.configs = configs;
    }

    public static void injectConnectivityManager(InspectionChecklistActivity instance,
                                                 ConnectivityManager connectivityManager) {
        instance.connectivityManager = connectivityManager;
    }

    public static void injectCustomerSupportManager(InspectionChecklistActivity instance,
                               CustomerSupportManager customerSupportManager) {
        instance.customerSupportManager = customerSupportManager;
    }

    /**
     * Takes an InspectionChecklist from com.raltatia.feature.inspection and stores it in the
     * inspectionContextItemManager field.
     */
    public static void injectInspectionContextItemManager(InspectionChecklistActivity instance,
                               InspectionChecklist inspectionContextItemManager) {
        instance.inspectionContextItemManager = inspectionContextItemManager;
    }

    public static void injectInstrumentation(InspectionChecklistActivity instance,
                               InspectionAnalytics instrumentation) {
        instance.instrumentation = instrumentation;
    }

    public static void injectLaunchDarklyManager(InspectionChecklistActivity instance,
                               LaunchDarklyManager launchDarklyManager) {
        instance.launchDarklyManager = launchDarklyManager;
    }

    public static void injectLocationProvider(InspectionChecklistActivity instance,
                               LocationTracker locationProvider) {
        instance.locationProvider = locationProvider;
    }

    /**
     * Uses com.raltatia.feature.inspection.InspectionRepository, a different type from the
     * app.inspection.photo one the camera activity receives, so the two cannot be swapped.
     */
    public static void injectTripInspectionManager(InspectionChecklistActivity instance,
                               InspectionRepository tripInspectionManager) {
        instance.tripInspectionManager = tripInspectionManager;
    }
}
