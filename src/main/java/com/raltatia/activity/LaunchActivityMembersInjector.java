/*
 * Fifteen static setters fill dependency fields on a BaseActivity, one field per call, despite the
 * class name. Each stores its argument as given, null included, and a repeat call overwrites; none
 * keeps state, so order does not matter. The fields must stay visible from com.raltatia.activity.
 */
package com.raltatia.activity;

import dagger.MembersInjector;

import android.content.SharedPreferences;

import app.analytics2.AppUpdateAnalytics;

import app.di2.SessionManager;

import app.di3.ToggleState;

import app.di3.TripDeepLinkHandler;

import app.featureflags.LaunchDarklyManager;

import account2.MergeFlowController;

import api.keys.AppConfig;

import com.raltatia.core.analytics.AnalyticsManager;

import com.raltatia.usecase.trip.TripDeepLinkUseCase;

import login.social.SocialAuthManager;

import provider.LegacyUserProvider;

import sift.SiftTracker;

import trips3.TripEvents;

import app.network2.UserSession;

public final class LaunchActivityMembersInjector {
    public static void injectAnalyticsManager(BaseActivity baseActivity, AnalyticsManager analyticsManager) {
        baseActivity.analyticsManager = analyticsManager;
    }

    /**
     * A ToggleState is stored under appBackgroundedDetector.
     */
    public static void injectAppBackgroundedDetector(BaseActivity baseActivity, ToggleState toggleState) {
        baseActivity.appBackgroundedDetector = toggleState;
    }

    /**
     * An AppUpdateAnalytics is stored under appUpdateInstrumentation.
     */
    public static void injectAppUpdateInstrumentation(BaseActivity baseActivity, AppUpdateAnalytics appUpdateAnalytics) {
        baseActivity.appUpdateInstrumentation = appUpdateAnalytics;
    }

    public static void injectConfigs(BaseActivity baseActivity, AppConfig appConfig) {
        baseActivity.configs = appConfig;
    }

    /**
     * A TripDeepLinkHandler is stored as deepLinkInteractor; injectTripDeepLinkUseCase fills a
     * separate field.
     */
    public static void injectDeepLinkInteractor(BaseActivity baseActivity, TripDeepLinkHandler tripDeepLinkHandler) {
        baseActivity.deepLinkInteractor = tripDeepLinkHandler;
    }

    /**
     * A SocialAuthManager is stored under firebaseAuthConnector.
     */
    public static void injectFirebaseAuthConnector(BaseActivity baseActivity, SocialAuthManager socialAuthManager) {
        baseActivity.firebaseAuthConnector = socialAuthManager;
    }

    /**
     * A SessionManager is stored under getaroundConnector.
     */
    public static void injectGetaroundConnector(BaseActivity baseActivity, SessionManager sessionManager) {
        baseActivity.getaroundConnector = sessionManager;
    }

    public static void injectLaunchDarklyManager(BaseActivity baseActivity, LaunchDarklyManager launchDarklyManager) {
        baseActivity.launchDarklyManager = launchDarklyManager;
    }

    public static void injectLegacyUserProvider(BaseActivity baseActivity, LegacyUserProvider legacyUserProvider) {
        baseActivity.legacyUserProvider = legacyUserProvider;
    }

    /**
     * A MergeFlowController is stored under mergeAccountConnector.
     */
    public static void injectMergeAccountConnector(BaseActivity baseActivity, MergeFlowController mergeFlowController) {
        baseActivity.mergeAccountConnector = mergeFlowController;
    }

    public static void injectSharedPreferences(BaseActivity baseActivity, SharedPreferences sharedPreferences) {
        baseActivity.sharedPreferences = sharedPreferences;
    }

    /**
     * The setter name spells SdkManager, the field siftSDKManager.
     */
    public static void injectSiftSdkManager(BaseActivity baseActivity, SiftTracker siftTracker) {
        baseActivity.siftSDKManager = siftTracker;
    }

    public static void injectTripDeepLinkUseCase(BaseActivity baseActivity, TripDeepLinkUseCase tripDeepLinkUseCase) {
        baseActivity.tripDeepLinkUseCase = tripDeepLinkUseCase;
    }

    /**
     * A TripEvents value is stored under tripEventProvider.
     */
    public static void injectTripEventProvider(BaseActivity baseActivity, TripEvents tripEvents) {
        baseActivity.tripEventProvider = tripEvents;
    }

    /**
     * A UserSession is stored under userProvider.
     */
    public static void injectUserProvider(BaseActivity baseActivity, UserSession userSession) {
        baseActivity.userProvider = userSession;
    }
}
