/*
 * Autosizing is set up once, in the two-argument constructor, which the one-argument constructor
 * also reaches.
 */
package co.lorbemex.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * A text that shrinks (down to 10sp) to fit its box.
 */
public class AutoResizeTextView extends AppCompatTextView {

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The maximum is the XML text size in sp, kept at 11 or more so it stays above the 10sp
        // minimum. For example, 48px at scaledDensity 3 gives 16sp, with 1sp steps.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 10,
                Math.max(11, (int) (getTextSize() / getResources().getDisplayMetrics().scaledDensity)), 1,
                TypedValue.COMPLEX_UNIT_SP);
    }
}
