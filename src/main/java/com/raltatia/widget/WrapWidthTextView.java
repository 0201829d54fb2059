package com.raltatia.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Extension of {@link android.widget.TextView} that prefers a width that accommodates
 * the longest line, rather than stretching to accommodate the entire length including wrapping
 * at width of view.
 */
public class WrapWidthTextView extends AppCompatTextView {

    public WrapWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Width in pixels of the widest laid-out line; 0 when the layout has no lines.
     */
    private float longestLineWidth(Layout layout) {
        int lineCount = layout.getLineCount();
        float longest = 0;
        for (int i = 0; i < lineCount; i++) {
            if (layout.getLineWidth(i) > longest) {
                longest = layout.getLineWidth(i);
            }
        }
        return longest;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        if (layout != null) {
            setMeasuredDimension(
                    (int) (Math.ceil(longestLineWidth(layout))
                            + getCompoundPaddingLeft() + getCompoundPaddingRight()),
                    getMeasuredHeight());
        }
    }
}
