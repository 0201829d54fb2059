/*
 * Holds one shared easing Interpolator, built once in the static initializer by passing a Path to
 * PathInterpolatorCompat. The path starts at (0,0) and ends at (1,1), as a path interpolator
 * requires, and each cubicTo starts where the one before it ended.
 */
package co.lorbemex.android;

import android.graphics.Path;
import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

public class AnimationCurves {
    public static final Path path = new Path();
    public static final Interpolator interpolator;
    static {
        // Easing curve built from three cubic Bezier segments
        path.moveTo(0f, 0f);
        path.cubicTo(
                0.06834272f, 0.019925667f,
                0.19220331f, 0.15855429f,
                0.33333334f, 0.3492616f);
        path.cubicTo(
                0.38410434f, 0.41477913f,
                0.5494579f, 0.6813603f,
                0.6666667f, 0.68279964f);
        path.cubicTo(
                0.75258625f, 0.6817962f,
                0.73725396f, 0.8788962f,
                1f, 1f);
        interpolator = PathInterpolatorCompat.create(path);
    }
}
