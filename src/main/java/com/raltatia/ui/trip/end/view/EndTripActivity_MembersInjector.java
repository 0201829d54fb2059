/*
 * Static setters that each copy one dependency straight into a field of an EndTripActivity
 * instance, one setter per field. They do no checks and do not depend on each other, so call order
 * does not matter, and a null argument is stored as given. Several field names differ from their
 * types, so trace uses by field.
 */
package com.raltatia.ui.trip.end.view;

import app.carkey.CarKeyStrategyFactory;

import endtrip.EndTripUseCase;

import com.raltatia.feature.inspection.InspectionRepository;
import com.raltatia.util.Clock;

import api.keys.AppConfig;

import support.ujet.CustomerSupportManager;

import app.analytics2.BleTripAnalytics;
import app.analytics2.InspectionAnalytics;
import app.analytics2.TripAnalyticsTracker;

import app.tracking.AnalyticsDialogFactory;

import app.featureflags.LaunchDarklyManager;

public final class EndTripActivity_MembersInjector {

    public static void injectAlertDialogBuilderFactory(EndTripActivity instance,
            AnalyticsDialogFactory alertDialogBuilderFactory) {
        instance.alertDialogBuilderFactory = alertDialogBuilderFactory;
    }

    public static void injectCarKeyStrategyFactory(EndTripActivity instance,
            CarKeyStrategyFactory carKeyStrategyFactory) {
        instance.carKeyStrategyFactory = carKeyStrategyFactory;
    }

    public static void injectClock(EndTripActivity instance, Clock clock) {
        instance.clock = clock;
    }

    public static void injectConfigs(EndTripActivity instance, AppConfig configs) {
        instance.configs = configs;
    }

    public static void injectCustomerSupportManager(EndTripActivity instance,
            CustomerSupportManager customerSupportManager) {
        instance.customerSupportManager = customerSupportManager;
    }

    public static void injectEndTripInstrumentation(EndTripActivity instance, BleTripAnalytics endTripInstrumentation) {
        // The endTripInstrumentation field receives a BleTripAnalytics, not a general analytics
        // type.
        instance.endTripInstrumentation = endTripInstrumentation;
    }

    public static void injectEndTripUseCase(EndTripActivity instance, EndTripUseCase endTripUseCase) {
        instance.endTripUseCase = endTripUseCase;
    }

    public static void injectInspectionInstrumentation(EndTripActivity instance,
            InspectionAnalytics inspectionInstrumentation) {
        // inspectionInstrumentation holds InspectionAnalytics, separate from the BLE and trip
        // analytics fields.
        instance.inspectionInstrumentation = inspectionInstrumentation;
    }

    public static void injectAnalyticsTracker(EndTripActivity instance, LaunchDarklyManager analyticsTracker) {
        // Despite the analyticsTracker name, this setter takes and stores a LaunchDarklyManager.
        instance.analyticsTracker = analyticsTracker;
    }

    public static void injectTripInspectionManager(EndTripActivity instance,
            InspectionRepository tripInspectionManager) {
        // The tripInspectionManager field holds an InspectionRepository.
        instance.tripInspectionManager = tripInspectionManager;
    }

    public static void injectTripInstrumentation(EndTripActivity instance,
            TripAnalyticsTracker tripInstrumentation) {
        // tripInstrumentation holds a TripAnalyticsTracker, the third analytics type kept by the
        // activity.
        instance.tripInstrumentation = tripInstrumentation;
    }
}
