/*
 * Static helpers for a Google Map. They turn the my-location layer on or off, leave the map at its
 * default style and wire custom zoom buttons according to the device's multitouch support. One
 * more helper returns text decoded from an embedded Base64 string.
 */
package app.common;

import android.content.Context;
import android.util.Base64;
import android.view.View;

import api.keys.AppConfig;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

public class LocationHelper {
    public static void disableLocation(GoogleMap map) {
        map.setMyLocationEnabled(false);
    }

    /** No custom map style ships with the app: the map keeps Google's default style. */
    public static void applyMapStyle(GoogleMap map) {
        if (map != null) {
            map.setMapStyle(null);
        }
    }

    public static String decodeEmbeddedString() {
        // Flag 0 is Base64.DEFAULT. The decoded text has its first six and last four characters
        // cut off before it is returned.
        String decoded = new String(Base64.decode("S1NqaHVpQUl6YVN5RFVlNTlfbWlPN0MzTmtlcTlnZkRHd2REQl9QWHJ2Qk9VdklvVQ==", 0));
        return decoded.substring(6, decoded.length() - 4);
    }

    public static void enableIfPermitted(Context context, GoogleMap map) {
        String permission = "android.permission.ACCESS_FINE_LOCATION";
        // A result of 0 is PackageManager.PERMISSION_GRANTED. Without the permission the layer is
        // left as it was.
        boolean granted = androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == 0;
        if (granted) {
            map.setMyLocationEnabled(true);
        }
    }

    public static void bindToggleViews(AppConfig appConfig, final GoogleMap map, View firstButton, View secondButton) {
        if (firstButton != null && secondButton != null) {
            boolean multitouch = appConfig.hasMultitouch();
            // 8 is View.GONE and 0 is View.VISIBLE. Both buttons are hidden on multitouch devices
            // and shown otherwise.
            firstButton.setVisibility(multitouch ? 8 : 0);
            secondButton.setVisibility(!multitouch ? 0 : 8);
            if (map == null) {
                return;
            }
            // The map's built-in zoom controls are always turned off, whether the custom buttons
            // are shown or not.
            map.getUiSettings().setZoomControlsEnabled(false);
            if (multitouch) {
                return;
            }
            // Listeners are attached only when the buttons are visible. The first zooms in and the
            // second zooms out.
            firstButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GoogleMap clickedMap = map;
                    if (clickedMap != null) {
                        clickedMap.animateCamera(CameraUpdateFactory.zoomIn());
                    }
                }
            });
            secondButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GoogleMap clickedMap = map;
                    if (clickedMap != null) {
                        clickedMap.animateCamera(CameraUpdateFactory.zoomOut());
                    }
                }
            });
        }
    }

}
