/*
 * Builds a shared easing Interpolator from a fixed Path when the class loads.
 */
package co.lorbemex.android;

import android.graphics.Path;
import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

public class CurvePathInterpolators {
  public static final Interpolator curveInterpolator;
  public static final Path curvePath = new Path();

  static {
    CurvePathInterpolators.curvePath.moveTo(0.0F, 0.0F);
    // Output stays 0 until 36.65% of the time has passed, then curves up to 0.5 at 68.325% and on
    // to 1 at the end.
    CurvePathInterpolators.curvePath.lineTo(0.3665F, 0.0F);
    CurvePathInterpolators.curvePath.cubicTo(0.4725262F, 0.06240991F, 0.6154161F, 0.5F, 0.68325F, 0.5F);
    CurvePathInterpolators.curvePath.cubicTo(0.7547506F, 0.5F, 0.7572583F, 0.8145101F, 1.0F, 1.0F);
    curveInterpolator = PathInterpolatorCompat.create(CurvePathInterpolators.curvePath);
  }
}
