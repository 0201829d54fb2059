/*
 * Holds one shared linear Interpolator, created once when the class loads.
 */
package co.lorbemex.android;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class Interpolators {

    public static final Interpolator linearInterpolator;
    static {
        linearInterpolator = new LinearInterpolator();
    }
}
