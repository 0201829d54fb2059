/*
 * Static setter that writes an AuthEventBus into the fragment's eventBus field, replacing any
 * earlier value.
 */
package com.raltatia.activity.account;

import dagger.MembersInjector;

import app.events.AuthEventBus;

public final class PaymentsFragmentMembersInjector {
    public static void injectFragment(PaymentsFragment instance, AuthEventBus eventBus) {
        instance.eventBus = eventBus;
    }
}
