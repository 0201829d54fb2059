package com.raltatia;

import android.content.SharedPreferences;

import app.di3.ToggleState;

import com.raltatia.messaging.MessagingModuleManager;

import api.keys.AppConfig;

import app.featureflags.LaunchDarklyManager;

import injection.MembersInjector;

import app.inspection.CrashReporter;

import network.NetworkClient;

import app.common2.SessionTracker;

import sift.DeepLinkHandler;

import strings.sync.RemoteStringResources;

import support.ujet.CustomerSupportManager;

import app.tracking.SingularTracker;

import app.network2.UserSession;

/**
 * Each static setter writes one field of GetaroundApplication directly, so those fields must stay
 * visible from com.raltatia. No checks are made: null is stored as given, and a second call
 * overwrites the first. Method names do not always match the field written; for example,
 * injectImageLoader sets stringResourceWorkManager and injectNetworkClient sets workerFactory.
 * When renaming a field, follow the assignment, not the method name.
 */
public final class GetaroundApplication_MembersInjector implements MembersInjector<GetaroundApplication> {
    public static void injectAppBackgroundedDetector(GetaroundApplication getaroundApplication, ToggleState toggleState) {
        getaroundApplication.appBackgroundedDetector = toggleState;
    }

    public static void injectMessagingManager(GetaroundApplication getaroundApplication, MessagingModuleManager messagingModuleManager) {
        getaroundApplication.appMessagingManager = messagingModuleManager;
    }

    public static void injectSiftSdk(GetaroundApplication getaroundApplication, DeepLinkHandler deepLinkHandler) {
        getaroundApplication.bitlySDKManager = deepLinkHandler;
    }

    public static void injectConfigs(GetaroundApplication getaroundApplication, AppConfig appConfig) {
        getaroundApplication.configs = appConfig;
    }

    public static void injectDataStore(GetaroundApplication getaroundApplication, CustomerSupportManager customerSupportManager) {
        getaroundApplication.customerSupportManager = customerSupportManager;
    }

    public static void injectRemoteConfig(GetaroundApplication getaroundApplication, com.google.firebase.remoteconfig.a_2 remoteConfig) {
        getaroundApplication.firebaseRemoteConfig = remoteConfig;
    }

    public static void injectLaunchDarklyManager(GetaroundApplication getaroundApplication, LaunchDarklyManager launchDarklyManager) {
        getaroundApplication.launchDarklyManager = launchDarklyManager;
    }

    public static void injectSharedPreferences(GetaroundApplication getaroundApplication, SharedPreferences sharedPreferences) {
        getaroundApplication.sharedPreferences = sharedPreferences;
    }

    /**
     * The CrashReporter argument goes into reuploadFailedInspectionsUseCase, so that field's type
     * must accept a CrashReporter.
     */
    public static void injectCrashReporter(GetaroundApplication getaroundApplication, CrashReporter crashReporter) {
        getaroundApplication.reuploadFailedInspectionsUseCase = crashReporter;
    }

    public static void injectEventTracker(GetaroundApplication getaroundApplication, SessionTracker sessionTracker) {
        getaroundApplication.sessionProvider = sessionTracker;
    }

    public static void injectTagManager(GetaroundApplication getaroundApplication, SingularTracker singularTracker) {
        getaroundApplication.singularSdkManager = singularTracker;
    }

    public static void injectImageLoader(GetaroundApplication getaroundApplication, RemoteStringResources remoteStringResources) {
        getaroundApplication.stringResourceWorkManager = remoteStringResources;
    }

    public static void injectUserProvider(GetaroundApplication getaroundApplication, UserSession userSession) {
        getaroundApplication.userProvider = userSession;
    }

    public static void injectNetworkClient(GetaroundApplication getaroundApplication, NetworkClient networkClient) {
        getaroundApplication.workerFactory = networkClient;
    }
}
