/*
 * Both constructors pass the platform's default progress bar style attribute and switch to
 * indeterminate mode, so the bar spins instead of showing a value.
 */
package co.lorbemex.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The SDK's spinning progress indicator.
 */
public class ProgressBar extends android.widget.ProgressBar {

    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }
}
