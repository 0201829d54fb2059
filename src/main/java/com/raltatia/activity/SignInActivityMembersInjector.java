/*
 * Two static setters store an AppConfig and a SessionManager straight into SignInActivity's
 * configs and getaroundConnector fields, null included, overwriting on repeat calls.
 */
package com.raltatia.activity;

import dagger.MembersInjector;

import api.keys.AppConfig;

import app.di2.SessionManager;

public final class SignInActivityMembersInjector {
    public static void injectConfigs(SignInActivity signInActivity, AppConfig appConfig) {
        signInActivity.configs = appConfig;
    }

    public static void injectGetaroundConnector(SignInActivity signInActivity, SessionManager sessionManager) {
        signInActivity.getaroundConnector = sessionManager;
    }
}
