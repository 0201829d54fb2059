/*
 * Static setters that each copy one dependency into a field of a CancelTripReasonActivity
 * instance. They write the field directly, do no checks and do not depend on each other, so call
 * order does not matter and a null argument is stored as given.
 */
package com.raltatia.ui.trip.cancel.reason;

import api.keys.AppConfig;

import support.phone.SupportPhone;

import support.ujet.CustomerSupportManager;


import app.featureflags.LaunchDarklyManager;

import app.di2.SessionManager;

public final class CancelTripReasonActivity_MembersInjector {

    public static void injectAnalyticsManager(
            CancelTripReasonActivity instance, com.raltatia.core.analytics.AnalyticsManager analytics) {
        // This is the core AnalyticsManager; injectTagAnalyticsManager below takes a different
        // AnalyticsManager class from the tracking package, so keep the two apart when editing.
        instance.analyticsManager = analytics;
    }

    /**
     * Assigns the AppConfig argument to appConfig.
     */
    public static void injectAppConfig(CancelTripReasonActivity instance, AppConfig configs) {
        instance.appConfig = configs;
    }

    public static void injectCustomerSupportManager(CancelTripReasonActivity instance, CustomerSupportManager customerSupportManager) {
        instance.customerSupportManager = customerSupportManager;
    }

    /**
     * Assigns the SessionManager argument to getaroundConnector.
     */
    public static void injectGetaroundConnector(CancelTripReasonActivity instance, SessionManager sessionManager) {
        // The SessionManager ends up in a field named getaroundConnector, so search by that field
        // name when tracing its use.
        instance.getaroundConnector = sessionManager;
    }

    public static void injectLaunchDarklyManager(
            CancelTripReasonActivity instance, LaunchDarklyManager launchDarklyManager) {
        instance.launchDarklyManager = launchDarklyManager;
    }

    public static void injectSupportPhone(CancelTripReasonActivity instance, SupportPhone supportPhone) {
        instance.supportPhone = supportPhone;
    }

    public static void injectTagAnalyticsManager(CancelTripReasonActivity instance, app.tracking.AnalyticsManager tracker) {
        instance.tagAnalyticsManager = tracker;
    }
}
