package com.raltatia.start;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.app.Instrumentation;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part of installing the app (robolectric.properties registers it): Android grants the
 * manifest's install-time permissions (INTERNET, network state, wake lock ...) before the Application
 * is created; Robolectric grants none. Runtime ("dangerous") permissions stay for the app to ask.
 */
@Implements(Instrumentation.class)
public class InstallTimePermissions extends ShadowInstrumentation {
    private static final Set<String> RUNTIME = new HashSet<>(Arrays.asList(
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_BACKGROUND_LOCATION", "android.permission.READ_PHONE_STATE",
            "android.permission.CALL_PHONE", "android.permission.READ_CONTACTS",
            "android.permission.POST_NOTIFICATIONS", "android.permission.BLUETOOTH_CONNECT",
            "android.permission.BLUETOOTH_SCAN", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_IMAGES"));

    @Implementation
    protected void callApplicationOnCreate(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        List<String> granted = new ArrayList<>();
        if (info.requestedPermissions != null) {
            for (String permission : info.requestedPermissions) {
                if (!RUNTIME.contains(permission)) granted.add(permission);
            }
        }
        org.robolectric.Shadows.shadowOf(app).grantPermissions(granted.toArray(new String[0]));
        reflector(Real.class, realObject).callApplicationOnCreate(app);
    }

    @ForType(Instrumentation.class)
    interface Real {
        @Direct
        void callApplicationOnCreate(Application app);
    }
}
