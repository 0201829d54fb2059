/*
 * Stores an AnalyticsManager and an AlertTracker directly into a TrackedActivity; the AlertTracker
 * lands in dialogTracker. Values are kept as given, null included.
 */
package com.raltatia.activity;

import dagger.MembersInjector;

import com.raltatia.core.analytics.AlertTracker;

import com.raltatia.core.analytics.AnalyticsManager;

public final class TrackedActivityMembersInjector {
    public static void injectAnalyticsManager(TrackedActivity trackedActivity, AnalyticsManager analyticsManager) {
        trackedActivity.analyticsManager = analyticsManager;
    }

    public static void injectTracker(TrackedActivity trackedActivity, AlertTracker alertTracker) {
        trackedActivity.dialogTracker = alertTracker;
    }
}
