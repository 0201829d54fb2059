package com.raltatia.activity.account.email_sent_confirmation;

import dagger.MembersInjector;

import app.network.SignInLauncher;

import app.network2.UserSession;

/**
 * Static setters that write straight into fields of SeldaNorActivity. Those fields
 * must be visible from this package.
 */
public final class SeldaNorMembersInjector {
    public static void injectSignInLauncher(SeldaNorActivity instance, SignInLauncher signInLauncher) {
        instance.signInLauncher = signInLauncher;
    }

    /**
     * The UserSession is stored in the field named userProvider.
     */
    public static void injectUserProvider(SeldaNorActivity instance, UserSession userSession) {
        instance.userProvider = userSession;
    }
}
