/*
 * Static setters that each write one dependency straight into a field of BrideTixActivity: the
 * delegate, an analytics tracker and a feature-flag manager. Nothing is checked, so a null
 * argument is stored as given.
 */
package com.raltatia.feature.owner.car.list.ui.activity;

import com.raltatia.core.activity.BaseActivityDelegate;

import app.featureflags.LaunchDarklyManager;

import app.owner.analytics.OwnerAnalyticsTracker;


public final class BrideTixActivityMembersInjector {
	public static void injectBaseDelegate(BrideTixActivity activity,
			BaseActivityDelegate delegate) {
		activity.delegate = delegate;
	}

	public static void injectInstrumentation(BrideTixActivity activity,
			OwnerAnalyticsTracker instrumentation) {
		activity.instrumentation = instrumentation;
	}

	public static void injectLaunchDarklyManager(BrideTixActivity activity,
			LaunchDarklyManager launchDarklyManager) {
		activity.launchDarklyManager = launchDarklyManager;
	}
}
