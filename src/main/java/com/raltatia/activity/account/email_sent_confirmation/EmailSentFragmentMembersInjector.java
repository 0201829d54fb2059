package com.raltatia.activity.account.email_sent_confirmation;

import dagger.MembersInjector;

import androidx.lifecycle.ViewModelProvider;

import provider.LegacyUserProvider;

import com.raltatia.core.analytics.AuthAnalytics;

/**
 * Static setters that write directly into SeldaNorFragment fields, which must
 * therefore be visible from this package. Each call overwrites any earlier value.
 */
public final class EmailSentFragmentMembersInjector {
    /**
     * Despite the method name, this sets legacyUserProvider.
     */
    public static void injectConfig(SeldaNorFragment instance, LegacyUserProvider legacyUserProvider) {
        instance.legacyUserProvider = legacyUserProvider;
    }

    public static void injectAnalytics(SeldaNorFragment instance, AuthAnalytics authAnalytics) {
        instance.authAnalytics = authAnalytics;
    }

    public static void injectViewModelFactory(SeldaNorFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
