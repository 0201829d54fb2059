/*
 * Eleven static setters copy authentication, analytics, configuration and support dependencies
 * into a BaseFragment, one field per call. They keep no state and impose no order; the fragment
 * argument must be non-null, as each call dereferences it.
 */
package com.raltatia.activity;

import dagger.MembersInjector;

import api.keys.AppConfig;

import app.analytics2.AuthAnalytics;

import app.di2.SessionManager;

import app.featureflags.LaunchDarklyManager;

import com.raltatia.core.analytics.AnalyticsManager;


import app.tracking.TagManagerTracker;

import com.raltatia.util.Clock;

import login.social.SocialAuthManager;

import sift.SiftTracker;

import support.phone.SupportPhone;

/**
 * Targets BaseFragment, so these setters fill fields on any BaseFragment. Each stores its argument
 * directly, null included, and the fields must stay visible from com.raltatia.activity.
 */
public final class AuthActivityMembersInjector {
    public static void injectAnalyticsManager(BaseFragment baseFragment, AnalyticsManager analyticsManager) {
        baseFragment.analyticsManager = analyticsManager;
    }

    public static void injectAuthInstrumentation(BaseFragment baseFragment, AuthAnalytics authAnalytics) {
        baseFragment.authInstrumentation = authAnalytics;
    }

    public static void injectClock(BaseFragment baseFragment, Clock clock) {
        baseFragment.clock = clock;
    }

    public static void injectConfigs(BaseFragment baseFragment, AppConfig appConfig) {
        baseFragment.configs = appConfig;
    }

    /**
     * A SocialAuthManager is stored under firebaseAuthConnector.
     */
    public static void injectFirebaseAuthConnector(BaseFragment baseFragment, SocialAuthManager socialAuthManager) {
        baseFragment.firebaseAuthConnector = socialAuthManager;
    }

    /**
     * A SessionManager is stored under getaroundConnector.
     */
    public static void injectGetaroundConnector(BaseFragment baseFragment, SessionManager sessionManager) {
        baseFragment.getaroundConnector = sessionManager;
    }

    public static void injectLaunchDarklyManager(BaseFragment baseFragment, LaunchDarklyManager launchDarklyManager) {
        baseFragment.launchDarklyManager = launchDarklyManager;
    }

    public static void injectPhoneUseCase(BaseFragment baseFragment, SupportPhone supportPhone) {
        baseFragment.phoneUseCase = supportPhone;
    }

    /**
     * The setter name spells SdkManager, the field siftSDKManager.
     */
    public static void injectSiftSdkManager(BaseFragment baseFragment, SiftTracker siftTracker) {
        baseFragment.siftSDKManager = siftTracker;
    }

    /**
     * Fully qualified because two AnalyticsManager types are in play: this one from app.tracking
     * goes to tagAnalyticsManager, the imported com.raltatia.core.analytics one to
     * analyticsManager.
     */
    public static void injectTagAnalyticsManager(BaseFragment baseFragment, app.tracking.AnalyticsManager tagAnalyticsManager) {
        baseFragment.tagAnalyticsManager = tagAnalyticsManager;
    }

    /**
     * A TagManagerTracker is stored under tagManagerProvider.
     */
    public static void injectTagManagerProvider(BaseFragment baseFragment, TagManagerTracker tagManagerTracker) {
        baseFragment.tagManagerProvider = tagManagerTracker;
    }
}
