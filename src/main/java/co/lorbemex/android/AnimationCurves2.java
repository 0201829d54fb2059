/*
 * Builds one shared easing curve when the class loads: a path from (0,0) to (1,1) made of three
 * cubic segments, wrapped as an Interpolator.
 */
package co.lorbemex.android;

import android.graphics.Path;
import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

public class AnimationCurves2 {

    public final static Path curvePath = new Path();
    public final static Interpolator interpolator;
    static {
        curvePath.moveTo(0, 0);
        curvePath.cubicTo(0.0375f,0.0f,0.12876461f,0.0895381f,0.25f,0.21855351f);
        curvePath.cubicTo(0.32241032f,0.2956106f,0.43666667f,0.41759142f,0.48333332f,0.48982617f);
        curvePath.cubicTo(0.69f,0.80972296f,0.79333335f,0.95001614f,1.0f,1.0f);
        // PathInterpolatorCompat needs the path to start at (0,0) and end at (1,1), which the
        // moveTo and the last cubicTo provide.
        interpolator = PathInterpolatorCompat.create(curvePath);
    }
}
