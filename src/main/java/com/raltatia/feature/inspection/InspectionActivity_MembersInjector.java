/*
 * Static setter that stores a SessionManager into a BaseInspectionActivity's connector field,
 * overwriting any earlier value.
 */
package com.raltatia.feature.inspection;

import app.di2.SessionManager;

public final class InspectionActivity_MembersInjector {
    public static void injectConnector(BaseInspectionActivity instance, SessionManager connector) {
        instance.connector = connector;
    }
}
