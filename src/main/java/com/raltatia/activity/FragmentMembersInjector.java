package com.raltatia.activity;

import dagger.MembersInjector;

import com.raltatia.core.analytics.AnalyticsManager;

import com.raltatia.util.Clock;

import app.featureflags.LaunchDarklyManager;

import support.phone.SupportPhone;

import support.ujet.CustomerSupportManager;

/**
 * Sets EndTripSupportDialog fields directly, so they must stay visible within
 * com.raltatia.activity. Each setter stores its argument as given, null included, and a repeat
 * call overwrites. injectDataStore fills customerSupportManager.
 */
public final class FragmentMembersInjector {
    public static void injectAnalyticsManager(EndTripSupportDialog endTripSupportDialog, AnalyticsManager analyticsManager) {
        endTripSupportDialog.analyticsManager = analyticsManager;
    }

    public static void injectClock(EndTripSupportDialog endTripSupportDialog, Clock clock) {
        endTripSupportDialog.clock = clock;
    }

    public static void injectDataStore(EndTripSupportDialog endTripSupportDialog, CustomerSupportManager customerSupportManager) {
        endTripSupportDialog.customerSupportManager = customerSupportManager;
    }

    public static void injectLaunchDarklyManager(EndTripSupportDialog endTripSupportDialog, LaunchDarklyManager launchDarklyManager) {
        endTripSupportDialog.launchDarklyManager = launchDarklyManager;
    }

    public static void injectPhoneUseCase(EndTripSupportDialog endTripSupportDialog, SupportPhone supportPhone) {
        endTripSupportDialog.phoneUseCase = supportPhone;
    }
}
