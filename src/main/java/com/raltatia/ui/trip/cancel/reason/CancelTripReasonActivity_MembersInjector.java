package com.raltatia.ui.trip.cancel.reason;

import api.keys.AppConfig;

import support.phone.SupportPhone;

import support.ujet.CustomerSupportManager;

import com.raltatia.core.analytics.AnalyticsTracker;

import app.featureflags.LaunchDarklyManager;

import app.di2.SessionManager;

import vv.b_2;

/**
 * Static setters that each copy one dependency into a CancelTripReasonActivity field. Read the
 * parameter type and the assigned field, not the method name, to see what is set.
 */
public final class CancelTripReasonActivity_MembersInjector
        implements b_2<CancelTripReasonActivity> {

    public static void injectAnalytics(
            CancelTripReasonActivity instance, com.raltatia.core.analytics.AnalyticsManager analytics) {
        instance.analytics = analytics;
    }

    /**
     * Assigns the AppConfig argument to configs.
     */
    public static void injectSessionStore(CancelTripReasonActivity instance, AppConfig configs) {
        instance.configs = configs;
    }

    public static void injectNavigator(CancelTripReasonActivity instance, CustomerSupportManager customerSupportManager) {
        instance.customerSupportManager = customerSupportManager;
    }

    /**
     * Assigns the SessionManager argument to sessionManager.
     */
    public static void injectRentalApi(CancelTripReasonActivity instance, SessionManager sessionManager) {
        instance.sessionManager = sessionManager;
    }

    public static void injectDialogs(
            CancelTripReasonActivity instance, LaunchDarklyManager launchDarklyManager) {
        instance.launchDarklyManager = launchDarklyManager;
    }

    public static void injectResources(CancelTripReasonActivity instance, SupportPhone supportPhone) {
        instance.supportPhone = supportPhone;
    }

    public static void injectTracker(CancelTripReasonActivity instance, AnalyticsTracker tracker) {
        instance.tracker = tracker;
    }
}
