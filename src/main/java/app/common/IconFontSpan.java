/*
 * A text span that sets the icon font on the paint for both measuring and drawing, so laid-out
 * width and rendered glyphs agree.
 */
package app.common;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.core.content.res.ResourcesCompat;

import com.raltatia.android.R;

public class IconFontSpan
extends MetricAffectingSpan {
    /**
     * Loaded once in the constructor and reused for every draw and measure pass.
     */
    private final Typeface typeface;

    public IconFontSpan(Context context) {
        Typeface typeface = ResourcesCompat.getFont(context, R.font.icon);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        Typeface typeface = this.typeface;
        textPaint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        Typeface typeface = this.typeface;
        textPaint.setTypeface(typeface);
    }
}
