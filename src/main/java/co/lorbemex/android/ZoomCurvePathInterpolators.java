/*
 * Builds a shared easing Interpolator from a fixed Path when the class loads.
 */
package co.lorbemex.android;

import android.graphics.Path;
import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

public class ZoomCurvePathInterpolators {
  public static final Path curvePath = new Path();
  public static final Interpolator curveInterpolator;

  static {
    curvePath.moveTo(0.0F, 0.0F);
    // Output stays 0 for the first 20% of the time, then rises through two cubic segments to about
    // 0.417 at 59% and to 1 at the end.
    curvePath.lineTo(0.2F, 0.0F);
    curvePath.cubicTo(0.39583334F, 0.0F, 0.47484508F, 0.20679761F, 0.59166664F, 0.41708294F);
    curvePath.cubicTo(0.715161F, 0.6393796F, 0.81625F, 0.9745569F, 1.0F, 1.0F);
    curveInterpolator = PathInterpolatorCompat.create(curvePath);
  }
}
