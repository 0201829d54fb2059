/*
 * Builds a shared easing curve at class load: output stays 0 until halfway (lineTo 0.5, 0), then a
 * cubic curve rises to 1 at the end.
 */
package co.lorbemex.android;

import android.graphics.Path;
import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

public class AnimationInterpolators {
    public static final Path path = new Path();

    public static final Interpolator interpolator;

    static {
        path.lineTo(0.5F, 0.0F);
        path.cubicTo(0.7F, 0.0F, 0.6F, 1.0F, 1.0F, 1.0F);
        interpolator = PathInterpolatorCompat.create(path);
    }
}
