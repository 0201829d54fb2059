package com.raltatia.activity.account;

import app.events.AuthEventBus;

import membersinjection.MembersInjector;

public final class PaymentsFragmentMembersInjector implements MembersInjector<PaymentsFragment> {
    /**
     * Writes the field directly, so eventBus must not be private in PaymentsFragment.
     */
    public static void injectFragment(PaymentsFragment instance, AuthEventBus eventBus) {
        instance.eventBus = eventBus;
    }
}
