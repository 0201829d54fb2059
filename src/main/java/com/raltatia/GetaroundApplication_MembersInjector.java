/*
 * Fourteen static setters fill the dependency fields of a GetaroundApplication, one value per
 * call. They share no state and may run in any order, but each dereferences the application, so it
 * must be non-null. Several fields are named differently from the type they hold, as the notes
 * below record.
 */
package com.raltatia;

import android.content.SharedPreferences;

import app.di3.ToggleState;

import com.raltatia.messaging.MessagingModuleManager;

import api.keys.AppConfig;

import app.featureflags.LaunchDarklyManager;

import androidx.work.WorkerFactory;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import inspection.ReuploadFailedInspectionsUseCase;

import app.common2.SessionTracker;

import sift.DeepLinkHandler;

import strings.sync.RemoteStringResources;

import support.ujet.CustomerSupportManager;

import app.tracking.SingularTracker;

import app.network2.UserSession;

/**
 * Each static setter writes one field of GetaroundApplication directly, so those fields must stay
 * visible from com.raltatia. No checks are made: null is stored as given, and a second call
 * overwrites the first. Each is named inject + the field it sets, the name Dagger's component calls.
 */
public final class GetaroundApplication_MembersInjector {
    /**
     * A ToggleState is stored under appBackgroundedDetector.
     */
    public static void injectAppBackgroundedDetector(GetaroundApplication getaroundApplication, ToggleState toggleState) {
        getaroundApplication.appBackgroundedDetector = toggleState;
    }

    public static void injectAppMessagingManager(GetaroundApplication getaroundApplication, MessagingModuleManager messagingModuleManager) {
        getaroundApplication.appMessagingManager = messagingModuleManager;
    }

    /**
     * A DeepLinkHandler is stored under bitlySDKManager.
     */
    public static void injectBitlySDKManager(GetaroundApplication getaroundApplication, DeepLinkHandler deepLinkHandler) {
        getaroundApplication.bitlySDKManager = deepLinkHandler;
    }

    public static void injectConfigs(GetaroundApplication getaroundApplication, AppConfig appConfig) {
        getaroundApplication.configs = appConfig;
    }

    public static void injectCustomerSupportManager(GetaroundApplication getaroundApplication, CustomerSupportManager customerSupportManager) {
        getaroundApplication.customerSupportManager = customerSupportManager;
    }

    /**
     * Holds the FirebaseRemoteConfig instance passed in; nothing is fetched or activated here.
     */
    public static void injectFirebaseRemoteConfig(GetaroundApplication getaroundApplication, FirebaseRemoteConfig remoteConfig) {
        getaroundApplication.firebaseRemoteConfig = remoteConfig;
    }

    public static void injectLaunchDarklyManager(GetaroundApplication getaroundApplication, LaunchDarklyManager launchDarklyManager) {
        getaroundApplication.launchDarklyManager = launchDarklyManager;
    }

    public static void injectSharedPreferences(GetaroundApplication getaroundApplication, SharedPreferences sharedPreferences) {
        getaroundApplication.sharedPreferences = sharedPreferences;
    }

    /**
     * The parameter is named crashReporter, but it is the ReuploadFailedInspectionsUseCase and
     * lands in reuploadFailedInspectionsUseCase.
     */
    public static void injectReuploadFailedInspectionsUseCase(GetaroundApplication getaroundApplication, ReuploadFailedInspectionsUseCase crashReporter) {
        getaroundApplication.reuploadFailedInspectionsUseCase = crashReporter;
    }

    /**
     * A SessionTracker is stored under sessionProvider.
     */
    public static void injectSessionProvider(GetaroundApplication getaroundApplication, SessionTracker sessionTracker) {
        getaroundApplication.sessionProvider = sessionTracker;
    }

    /**
     * A SingularTracker is stored under singularSdkManager.
     */
    public static void injectSingularSdkManager(GetaroundApplication getaroundApplication, SingularTracker singularTracker) {
        getaroundApplication.singularSdkManager = singularTracker;
    }

    /**
     * A RemoteStringResources value is stored under stringResourceWorkManager.
     */
    public static void injectStringResourceWorkManager(GetaroundApplication getaroundApplication, RemoteStringResources remoteStringResources) {
        getaroundApplication.stringResourceWorkManager = remoteStringResources;
    }

    /**
     * A UserSession is stored under userProvider.
     */
    public static void injectUserProvider(GetaroundApplication getaroundApplication, UserSession userSession) {
        getaroundApplication.userProvider = userSession;
    }

    /**
     * The WorkerFactory parameter is named networkClient but is stored as workerFactory.
     */
    public static void injectWorkerFactory(GetaroundApplication getaroundApplication, WorkerFactory networkClient) {
        getaroundApplication.workerFactory = networkClient;
    }
}
