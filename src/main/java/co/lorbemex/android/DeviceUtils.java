/*
 * Static checks on Build fields that identify device makers and models, plus default dimensions of
 * 640 by 480.
 */
package co.lorbemex.android;

import android.os.Build;

public class DeviceUtils {

    public static final Integer DEFAULT_WIDTH = 640;
    public static final Integer DEFAULT_HEIGHT = 480;

    /**
     * The manufacturer is lowercased first, so "HUAWEI" also matches. The Nokia check compares
     * brand and model case-sensitively.
     */
    public static boolean isHuawei() {
        return Build.MANUFACTURER.toLowerCase().equals("huawei");
    }

    public static boolean isNokiaTa1004() {
        return Build.BRAND.equals("Nokia") &&
                Build.MODEL.equals("TA-1004");
    }

    public static boolean isSamsung() {
        return Build.MANUFACTURER.toLowerCase().equals("samsung");
    }

    /**
     * Matches any device code that begins with "d2".
     */
    public static boolean isD2Device() {
        return Build.DEVICE.startsWith("d2");
    }
}
