/*
 * Static setters, one per field, that write injected objects straight into a
 * BaseContactDialogFragment; each call overwrites the field's earlier value, and the fields must
 * be visible from this package.
 */
package com.raltatia.activity.help;

import dagger.MembersInjector;

import app.di2.SessionManager;

import api.keys.AppConfig;

import app.featureflags.LaunchDarklyManager;

import app.repo2.TripRepo;

import com.raltatia.core.analytics.AnalyticsManager;

import support.phone.SupportPhone;

import support.ujet.CustomerSupportManager;

/**
 * No argument is checked, so passing null simply sets that field to null.
 */
public final class HelpFragmentMembersInjector {
    public static void injectResourceProvider(BaseContactDialogFragment instance,
            CustomerSupportManager customerSupportManager) {
        instance.resourceProvider = customerSupportManager;
    }

    public static void injectUserSession(BaseContactDialogFragment instance,
            SessionManager sessionManager) {
        instance.userSession = sessionManager;
    }

    public static void injectStringProvider(BaseContactDialogFragment instance,
            LaunchDarklyManager launchDarklyManager) {
        instance.stringProvider = launchDarklyManager;
    }

    public static void injectPhoneUseCase(BaseContactDialogFragment instance,
            SupportPhone supportPhone) {
        instance.phoneUseCase = supportPhone;
    }

    public static void injectTripRepo(BaseContactDialogFragment instance, TripRepo tripRepo) {
        instance.tripRepo = tripRepo;
    }

    public static void injectConfigs(BaseContactDialogFragment instance, AppConfig navigator) {
        instance.configs = navigator;
    }

    /**
     * The setters have no required order; each touches only its own field.
     */
    public static void injectAnalyticsManager(BaseContactDialogFragment instance,
            AnalyticsManager analyticsManager) {
        instance.analyticsManager = analyticsManager;
    }
}
