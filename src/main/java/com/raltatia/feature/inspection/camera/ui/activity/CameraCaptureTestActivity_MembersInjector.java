/*
 * Static setters that write injected values straight into CameraCaptureTestActivity's fields, one
 * field each. Each stores whatever it is passed, null included, and the fields must be visible
 * from this package.
 */
package com.raltatia.feature.inspection.camera.ui.activity;

import app.di.GAViewModelFactory;

import app.inspection.photo.InspectionRepository;
import app.inspection.photo.InspectionPhotoUploader;

public final class CameraCaptureTestActivity_MembersInjector {
    /**
     * Stores the app.inspection.photo InspectionRepository, not the one in
     * com.raltatia.feature.inspection.
     */
    public static void injectNavigator(CameraCaptureTestActivity instance, InspectionRepository navigator) {
        instance.navigator = navigator;
    }

    public static void injectPermissionChecker(CameraCaptureTestActivity instance,
                               InspectionPhotoUploader permissionChecker) {
        instance.permissionChecker = permissionChecker;
    }

    public static void injectAnalyticsTracker(CameraCaptureTestActivity instance, GAViewModelFactory analyticsTracker) {
        instance.analyticsTracker = analyticsTracker;
    }
}
