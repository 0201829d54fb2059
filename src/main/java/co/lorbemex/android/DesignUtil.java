/*
 * Static helpers with no fields or shared state. The drawable and colour-list builders create new
 * objects on each call, and the size helpers read the given Context's resources.
 */
package co.lorbemex.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * Drawing helpers of the SDK's screens: colours, rounded shapes with a border, state lists for
 * pressed/focused buttons, display sizes.
 */
public final class DesignUtil {

    /**
     * Private so the class is never instantiated.
     */
    private DesignUtil() {
    }

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    /**
     * The colour when set, else the default.
     */
    public static int getColorOrDefault(Integer color, int defaultColor) {
        return color != null ? color : defaultColor;
    }

    public static GradientDrawable createRoundedDrawable(int fillColor, int strokeColor, int strokeWidth, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    /**
     * Same shape and argument order as createRoundedDrawable.
     */
    public static GradientDrawable createRectangle(int fillColor, int strokeColor, int strokeWidth, float cornerRadius) {
        return createRoundedDrawable(fillColor, strokeColor, strokeWidth, cornerRadius);
    }

    /**
     * Takes the corner radius first, as an int widened to float, and reorders the rest before
     * delegating, so swapping two int arguments gives wrong colours rather than a compile error.
     */
    public static GradientDrawable createRoundedBackground(int cornerRadius, int fillColor, int strokeColor, int strokeWidth) {
        return createRoundedDrawable(fillColor, strokeColor, strokeWidth, cornerRadius);
    }

    /**
     * The normal drawable, replaced by the second one while pressed or focused.
     */
    public static StateListDrawable getStateListDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable picks the first matching state set, so the empty catch-all must come
        // last or it would hide the pressed and focused entries.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{android.R.attr.state_focused}, pressed);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    public static ColorStateList createColorStateList(int normalColor, int pressedColor) {
        // Same first-match order as the state list, with colours paired to state sets by index.
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_focused}, new int[]{}},
                new int[]{pressedColor, pressedColor, normalColor});
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float dpToPx(Context context, float dp) {
        // Scales by display density: at density 2.0, 16dp gives 32px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Text on a button: the secondary colour, or white or black by the button's lightness when the
     * secondary colour is the button's own.
     */
    public static int getButtonTextColor(int buttonColor, int secondaryColor) {
        if (buttonColor != secondaryColor) {
            return secondaryColor;
        }
        // Weighted brightness scaled to 0..1. Pure blue (0,0,255) gives about 0.11, so white text;
        // yellow (255,255,0) gives about 0.89, so black.
        double luminance = (0.299 * Color.red(buttonColor) + 0.587 * Color.green(buttonColor) + 0.114 * Color.blue(buttonColor)) / 255;
        return luminance > 0.5 ? Color.BLACK : Color.WHITE;
    }

    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size, such as a colour reporting -1, is drawn at 1x1, since
        // createBitmap rejects sizes below 1.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This leaves the drawable's bounds changed to the bitmap's size.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
