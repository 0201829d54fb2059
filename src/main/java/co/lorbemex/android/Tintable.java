/*
 * Contract for objects that take a tint color list and a PorterDuff blend mode.
 */
package co.lorbemex.android;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface Tintable {
    void setTintList(ColorStateList tint);
    void setTintMode(PorterDuff.Mode tintMode);
}
