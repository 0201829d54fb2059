/*
 * Checks and requests the fine-location permission, and shows the location dialog. The dialog is
 * posted to a Handler so that it appears after the current message has been handled.
 */
package app.common;

import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import api.keys.AppConfig;
import com.raltatia.activity.search.LocationDialogFragment;

public abstract class LocationPermissions {
    public static boolean hasFineLocation(Context context, AppConfig appConfig) {
        String permission = "android.permission.ACCESS_FINE_LOCATION";
        return appConfig.isPermissionGranted(context, permission);
    }

    private static void showLocationDialog(FragmentManager fragmentManager) {
        // The tag "Location Access" identifies the dialog in the FragmentManager.
        new LocationDialogFragment().show(fragmentManager, "Location Access");
    }

    public static void requestFineLocation(Fragment fragment, int requestCode) {
        String[] stringArray = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
        // The result comes back to the fragment's onRequestPermissionsResult with this
        // requestCode.
        fragment.requestPermissions(stringArray, requestCode);
    }

    public static void postLocationDialog(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        Handler handler = new Handler();
        handler.post(() -> showLocationDialog(fragmentManager));
    }
}
