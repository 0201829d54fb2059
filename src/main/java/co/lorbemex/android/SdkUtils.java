/*
 * Stateless static helpers for theme attribute lookup, rotation math, reflective type inspection,
 * duration formatting, JSON coercion, camera capability checks, color adjustment and cached view
 * lookup. Some build on each other: isLandscape reads getDisplayRotation, getRelativeRotation ends
 * in flipRotation, and getRawClass resolves through getRawType. Both flash-mode methods emit the
 * same integer codes, so callers can treat Camera 1 and Camera 2 results alike. The only state
 * kept is the per-parent cache that findViewByIdCached stores in a view's tag.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtils {

    public static int getColorFromAttr(int attr, Context ctx) {
        // Resolves one attribute from the context's styled attributes, and an unset attribute
        // gives 0; recycle in the finally block releases the TypedArray even if getColor throws.
        TypedArray a = ctx.obtainStyledAttributes(new int[] { attr });
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    public static float getFloatFromAttr(int attr, Context ctx) {
        TypedArray a = ctx.obtainStyledAttributes(new int[] { attr });
        try {
            return a.getFloat(0, 0f);
        } finally {
            a.recycle();
        }
    }

    public static int flipRotation(int rotation) {
        // Maps 90 and 270 to each other, and 0 or 360 to 180; every other value, including 180,
        // falls through to 0.
        switch (rotation) {
            case 90:
                return 270;
            case 270:
                return 90;
            case 0:
            case 360:
                return 180;
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    public static <T> T createInstance(TypeToken<T> type) {
        try {
            Class<? extends T> cls = type.rawType;
            // List and Map are interfaces, so ArrayList and HashMap stand in for them; any other
            // raw type needs an accessible no-argument constructor.
            if (cls == List.class) {
                return (T) new ArrayList();
            }
            if (cls == Map.class) {
                return (T) new HashMap();
            }
            return cls.newInstance();
        } catch (InstantiationException e) {
            throw new ReflectionException(e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException(e);
        }
    }

    public static String formatSignedDuration(long millis, boolean signed) {
        // Minutes are total minutes, not capped at 59, and seconds are the remainder: 125000 ms
        // gives 02:05, or -02:05 when signed. The minus sign comes only from the flag.
        return String.format(Locale.getDefault(), "%s%02d:%02d",
                signed ? "-" : "",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    public static Type getValueType(TypeToken typeInfo) {
        // Reads the second type argument, so Map<String, Integer> gives Integer; a parameterized
        // type needs at least two arguments to get here.
        Type type = typeInfo.type;
        if (!(type instanceof ParameterizedType)) {
            return Object.class;
        }
        ParameterizedType paramType = (ParameterizedType) type;
        Type param = paramType.getActualTypeArguments()[1];
        // A bound of ? extends List<String> returns the raw List, while a plain-class bound such
        // as ? extends Number gives Object.class.
        if (param instanceof WildcardType) {
            WildcardType wParam = (WildcardType) param;
            Type[] upperBounds = wParam.getUpperBounds();
            if (upperBounds.length > 0
                    && upperBounds[0] instanceof ParameterizedType) {
                ParameterizedType pParam = (ParameterizedType) upperBounds[0];
                return pParam.getRawType();
            } else {
                return Object.class;
            }
        }
        return paramType.getActualTypeArguments()[1];
    }

    /**
     * Maps an integer mode value to a {@link PorterDuff.Mode}, or returns the given
     * default mode for unknown values.
     */
    public static PorterDuff.Mode toPorterDuffMode(int value, PorterDuff.Mode mode) {
        // The mode parameter doubles as the result, so unlisted values return the caller's default
        // unchanged.
        switch (value) {
            case 3:
                mode = PorterDuff.Mode.SRC_OVER;
                break;
            case 5:
                mode = PorterDuff.Mode.SRC_IN;
                break;
            case 9:
                mode = PorterDuff.Mode.SRC_ATOP;
                break;
            case 14:
                mode = PorterDuff.Mode.MULTIPLY;
                break;
            case 15:
                mode = PorterDuff.Mode.SCREEN;
                break;
            case 16:
                mode = PorterDuff.Mode.ADD;
                break;
        }
        return mode;
    }

    public static JSONObject toJsonObject(Object o) {
        // Returns null for null, for strings that fail to parse and for any other type; an
        // existing JSONObject comes back as the same instance.
        if (o == null) {
            return null;
        }
        if (o instanceof JSONObject) {
            return (JSONObject) o;
        }
        if (o instanceof String) {
            try {
                return new JSONObject((String) o);
            } catch (JSONException ignored) {
            }
        }
        return null;
    }

    public static boolean isChromium() {
        return Build.BRAND.equalsIgnoreCase("chromium")
                && Build.MANUFACTURER.equalsIgnoreCase("chromium");
    }

    public static boolean isLandscape(Context ctx) {
        // Landscape here means the display is rotated 90 or 270 degrees from its natural
        // orientation, not that it is wider than tall.
        final int rotation = getDisplayRotation(ctx);
        return rotation == 90 || rotation == 270;
    }

    /**
     * @return the given duration formatted as minutes and seconds (mm:ss)
     */
    public static String formatDuration(long millis) {
        // For example, 61000 ms gives 01:01 and 6000000 ms gives 100:00, since %02d only pads and
        // never truncates.
        return String.format(Locale.getDefault(), "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    public static boolean isDarkColor(int color) {
        // Weights the channels by 0.299, 0.587 and 0.114 and ignores alpha. White gives darkness 0
        // and pure red 0.701, which counts as dark. Gray 128 gives about 0.498, just below the
        // threshold.
        final double darkness = 1 -
                (0.299 * Color.red(color) + 0.587 * Color.green(color)
                        + 0.114 * Color.blue(color))/255;
        return darkness >= 0.5; // It's a dark color
    }

    public static int getColorFromTheme(Context ctx, int attrId) {
        // Unlike getColorFromAttr, this resolves through the theme directly; an unset attribute
        // likewise gives 0.
        final TypedArray a = ctx.getTheme().obtainStyledAttributes(new int[] { attrId });
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    public static Class<?> getRawClass(TypeToken typeInfo) {
        Type type = typeInfo.type;
        // Uses the first type argument, so List<String> gives String.class; a wildcard or
        // type-variable argument reaches the exception in getRawType.
        if (type instanceof ParameterizedType) {
            Type param = ((ParameterizedType) type).getActualTypeArguments()[0];
            return getRawType(param);
        }
        return Object.class;
    }

    /**
     * Returns a file with a name consisting of current timestamp in the given directory,
     * creating the directory if needed.
     *
     * @param dir a directory for the file. If null, cache directory of this app.
     * @param prefix a prefix for the file
     * @param ext file extension (e.g. ".jpg")
     * @return the file
     */
    public static File createTimestampedFile(
            Context ctx, String dir, String prefix, String ext) {
        String path = dir != null ? dir : ctx.getCacheDir().getAbsolutePath();
        String timeStamp = new SimpleDateFormat(
                "yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File directory = new File(path);
        // The mkdirs result is not checked, and only a path is built; no file is created on disk.
        // Names have one-second resolution, so two calls within the same second with the same
        // prefix and extension return the same path.
        directory.mkdirs();
        return new File(directory, prefix + timeStamp + ext);
    }

    /**
     * Returns a list of flash modes available in the given context for Camera 1.
     * Returns null if there is no flash hardware, no flash modes, or only the "off" mode.
     */
    public static List<Integer> getLegacyFlashModes(Context ctx, Camera.Parameters p) {
        if (!ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            return null;
        }
        List<String> flashModes = p.getSupportedFlashModes();
        if (flashModes == null || (flashModes.size() == 1 && flashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF))) {
            return null;
        }
        List<Integer> result = new ArrayList<>();
        // Output codes are 0 for off, 1 for on and 2 for auto, in the order the camera lists them.
        // The contains checks drop repeats, and other modes such as torch are skipped, so the list
        // can be empty rather than null.
        for (final String mode : flashModes) {
            switch (mode) {
                case Camera.Parameters.FLASH_MODE_OFF:
                    if (!result.contains(0)) {
                        result.add(0);
                    }
                    break;
                case Camera.Parameters.FLASH_MODE_ON:
                    if (!result.contains(1)) {
                        result.add(1);
                    }
                    break;
                case Camera.Parameters.FLASH_MODE_AUTO:
                    if (!result.contains(2)) {
                        result.add(2);
                    }
                    break;
            }
        }
        return result;
    }

    public static int getDisplayRotation(Context ctx) {
        // Goes through the application context, so the default display of the app-level
        // WindowManager is queried.
        final int rotation = ((WindowManager) ctx
                .getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getRotation();
        switch (rotation) { // Values are in degrees
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            case Surface.ROTATION_0:
            // Unrecognized rotation constants fall to the default and read as 0.
            default:
                return 0;
        }
    }

    /**
     * Returns a raw type of the given generic type.
     */
    public static Class<?> getRawType(Type type) {
        if (type instanceof ParameterizedType) {
            return (Class) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof Class) {
            return (Class) type;
        }
        if (type instanceof GenericArrayType) {
            // For List<String>[] the component resolves to List, and a zero-length array of it
            // supplies List[].class.
            GenericArrayType g = (GenericArrayType) type;
            Class<?> componentRawType = getRawType(g.getGenericComponentType());
            return Array.newInstance(componentRawType, 0).getClass();
        }
        throw new ReflectionException("Can't get the raw type of " + type);
    }

    /**
     * Gets the stack trace as a string including all cause traces.
     */
    public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        // Walks the whole cause chain, so an UnknownHostException nested at any depth suppresses
        // the trace.
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t instanceof UnknownHostException) {
                // Don't add the log
                return "";
            }
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Returns a list of flash modes available in the given context for Camera 2.
     * Returns null if there is no flash hardware, no auto-exposure modes,
     * or only the "off" auto-exposure mode.
     *
     * @param c {@link CameraCharacteristics} of Camera2
     */
    @SuppressWarnings("ConstantConditions")
    public static List<Integer> getCameraFlashModes(Context ctx, CameraCharacteristics c) {
        if (!ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            return null;
        }
        // Both the package feature and the camera's own FLASH_INFO_AVAILABLE must report flash; a
        // missing value counts as none.
        Boolean isFlashAvailable = c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        if (isFlashAvailable == null || !isFlashAvailable) {
            return null;
        }
        int[] flashModes = c.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
        if (flashModes == null || (flashModes.length == 1 && flashModes[0] == CameraCharacteristics.CONTROL_AE_MODE_OFF)) {
            return null;
        }
        List<Integer> result = new ArrayList<>(3);
        // Uses the same codes as getLegacyFlashModes: auto-exposure on without flash is 0,
        // always-flash is 1 and auto-flash is 2. AE off and other modes are skipped, so the result
        // may be empty, and the capacity of 3 matches the three codes.
        for (final int flashMode : flashModes) {
            switch (flashMode) {
                case CameraCharacteristics.CONTROL_AE_MODE_ON:
                    if (!result.contains(0)) {
                        result.add(0);
                    }
                    break;
                case CameraCharacteristics.CONTROL_AE_MODE_ON_AUTO_FLASH:
                    if (!result.contains(2)) {
                        result.add(2);
                    }
                    break;
                case CameraCharacteristics.CONTROL_AE_MODE_ON_ALWAYS_FLASH:
                    if (!result.contains(1)) {
                        result.add(1);
                    }
                    break;
            }
        }
        return result;
    }

    /**
     * Returns the target rotation minus the origin rotation (0 counted as 360),
     * normalized to the range 0..360, and flipped when the origin is landscape
     * and adjust is set.
     */
    public static int getRelativeRotation(int target, int origin, boolean adjust) {
        // Landscape is decided from the origin before 0 is rewritten as 360. For example, target
        // 90 with origin 0 gives 90 - 360 = -270, lifted to 90. Target 0 with origin 90 and adjust
        // gives -90, lifted to 270, then flipped to 90.
        final boolean isLandscape = origin == 90 || origin == 270;
        origin = origin == 0 ? 360 : origin;
        int rotationDegrees = target - origin;
        // Results stay within 0..360 inclusive: a difference of 720 drops only to 360, which is
        // kept as it is.
        if (rotationDegrees == 360) {
            rotationDegrees = 0;
        } else if (rotationDegrees > 360) {
            do {
                rotationDegrees -= 360;
            } while (rotationDegrees > 360);
        } else if (rotationDegrees < 0) {
            do {
                rotationDegrees += 360;
            } while (rotationDegrees < 0);
        }
        if (isLandscape && adjust) {
            rotationDegrees = flipRotation(rotationDegrees);
        }
        return rotationDegrees;
    }

    public static JSONArray toJsonArray(Object o) {
        // Follows the same rules as toJsonObject: null, unparsable strings and other types give
        // null.
        if (o == null) {
            return null;
        }
        if (o instanceof JSONArray) {
            return (JSONArray) o;
        }
        if (o instanceof String) {
            try {
                return new JSONArray((String) o);
            } catch (JSONException ignored) {
            }
        }
        return null;
    }

    public static boolean isCameraSupported(Context ctx, boolean front) {
        if (ctx == null) {
            return false;
        }

        // Front cameras on devices DeviceUtils reports as Samsung, and back cameras on ones it
        // reports as Huawei, count as unsupported before any camera query.
        if (front && DeviceUtils.isSamsung()) {
            return false;
        }

        if (!front && DeviceUtils.isHuawei()) {
            return false;
        }

        try {
            Context appContext = ctx.getApplicationContext();
            CameraManager manager = (CameraManager) appContext.getSystemService(Context.CAMERA_SERVICE);
            String[] ids = manager.getCameraIdList();
            if (ids.length == 0) {
                return false;
            }
            // Every camera id is checked, not only the requested facing. One blank id or one
            // LEGACY-level camera makes the whole answer false, and so does an empty list.
            for (String id : ids) {
                if (id == null || id.trim().isEmpty()) {
                    return false;
                }
                CameraCharacteristics cameraCharacteristics = manager.getCameraCharacteristics(id);
                // A null hardware level fails when unboxed to int; that failure and any camera
                // access error land in the catch and yield false.
                int supportedLevel = cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                if (supportedLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                    return false;
                }
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Scales the HSV value by 0.8, so full brightness 1.0 becomes 0.8. HSVToColor without an
        // alpha argument returns an opaque color, so the input's alpha is dropped.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }

    public static <T extends View> T findViewByIdCached(View parent, int id) {
        // The cache lives in the parent's tag, so that tag must be unset or already this
        // SparseArray, or the cast fails.
        SparseArray<View> cache = (SparseArray<View>) parent.getTag();
        if (cache == null) {
            cache = new SparseArray<View>();
            parent.setTag(cache);
        }
        View view = cache.get(id);
        // A miss stores null, which reads back as a miss, so a view that is not found is looked up
        // again on every call; found views stay cached even if later removed.
        if (view == null) {
            view = parent.findViewById(id);
            cache.put(id, view);
        }
        return (T) view;
    }

}
