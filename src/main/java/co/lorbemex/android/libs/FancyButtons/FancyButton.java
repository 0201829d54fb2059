/*
 * Draws a clickable, centred label over a background that is rebuilt from public colour, border
 * and radius fields, with a progress indicator that can take the label's place. Each setter stores
 * its value and then calls updateBackground or updateTextColor. Those two methods rebuild a
 * StateListDrawable and a ColorStateList from all of the current fields, so a field written
 * directly takes effect only at the next rebuild. Both lists check the states in the same order:
 * disabled, then pressed, then focused, then the empty default. The first entry that matches wins.
 */
package co.lorbemex.android.libs.FancyButtons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The SDK's button: a label on a rounded background with a border, with its own colours for the
 * normal, focused/pressed and disabled states, and a progress indicator shown in place of the label
 * while an action runs.
 */
public class FancyButton extends LinearLayout {

    /**
     * Colours are ARGB ints, and these defaults are opaque.
     */
    public int defaultBackgroundColor = 0xFF000000;
    public int focusBackgroundColor = 0xFF333333;
    public int disabledBackgroundColor = 0xFFBDBDBD;
    public int defaultTextColor = 0xFFFFFFFF;
    public int focusTextColor = 0xFFFFFFFF;
    public int disabledTextColor = 0xFF757575;
    /**
     * The three border colours default to 0, which is fully transparent. A border width set
     * without a border colour therefore draws nothing visible.
     */
    public int borderColor = 0;
    public int focusBorderColor = 0;
    public int disabledBorderColor = 0;
    /**
     * Width in pixels, passed straight to GradientDrawable.setStroke. At 0 or below, shape() adds
     * no stroke at all.
     */
    public int borderWidth = 0;
    /**
     * Corner radius in pixels, applied to the shape of every state.
     */
    public int radius = 0;

    public final TextView textView;
    public final ProgressBar indicator;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // The label takes its pressed, focused and enabled state from the button. This is what
        // makes its ColorStateList switch colour when the button itself is touched.
        textView.setDuplicateParentStateEnabled(true);
        indicator = new ProgressBar(context);
        indicator.setIndeterminate(true);
        indicator.setVisibility(View.GONE);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Only android:text is read from XML. A resource reference takes precedence: "@string/..."
        // gives a non-zero id, which context.getText resolves, while a literal gives id 0, so the
        // raw value is used.
        if (attrs != null) {
            CharSequence text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
            int textRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            textView.setText(textRes != 0 ? context.getText(textRes) : text);
        }
        // Runs once both children exist, so the default colours show before any setter is called.
        updateTextColor();
        updateBackground();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    /**
     * The colour becomes the normal-state fill of the rounded shape, instead of replacing the
     * whole state-list background with a flat colour.
     */
    @Override
    public void setBackgroundColor(int color) {
        defaultBackgroundColor = color;
        updateBackground();
    }

    public void setFocusBackgroundColor(int color) {
        focusBackgroundColor = color;
        updateBackground();
    }

    public void setDisabledBackgroundColor(int color) {
        disabledBackgroundColor = color;
        updateBackground();
    }

    public void setTextColor(int color) {
        defaultTextColor = color;
        updateTextColor();
    }

    public void setFocusTextColor(int color) {
        focusTextColor = color;
        updateTextColor();
    }

    public void setDisabledTextColor(int color) {
        disabledTextColor = color;
        updateTextColor();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        updateBackground();
    }

    public void setFocusBorderColor(int color) {
        focusBorderColor = color;
        updateBackground();
    }

    public void setDisabledBorderColor(int color) {
        disabledBorderColor = color;
        updateBackground();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        updateBackground();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        updateBackground();
    }

    public void setCustomTypeFace(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    /**
     * Shows the progress indicator instead of the label, or the label again.
     */
    public void setIndicatorVisible(boolean visible) {
        // GONE rather than INVISIBLE means the hidden child takes no space, so the visible one
        // stays centred.
        indicator.setVisibility(visible ? View.VISIBLE : View.GONE);
        textView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Both rebuilds run after the enabled flag changes. The state change itself is what
        // selects the disabled entries.
        super.setEnabled(enabled);
        updateTextColor();
        updateBackground();
    }

    /**
     * Rebuilds the background from the current colours, border and radius.
     */
    public void updateBackground() {
        // StateListDrawable takes the first entry whose states all match. The disabled entry must
        // therefore precede pressed and focused, and the empty array, which matches any state,
        // must come last.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled}, shape(disabledBackgroundColor, disabledBorderColor));
        states.addState(new int[]{android.R.attr.state_pressed}, shape(focusBackgroundColor, focusBorderColor));
        states.addState(new int[]{android.R.attr.state_focused}, shape(focusBackgroundColor, focusBorderColor));
        states.addState(new int[]{}, shape(defaultBackgroundColor, borderColor));
        setBackground(states);
    }

    /**
     * Builds the shape for one state. Each of the four calls creates its own drawable, so the
     * states never share a mutable GradientDrawable.
     */
    private GradientDrawable shape(int color, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        if (borderWidth > 0) {
            drawable.setStroke(borderWidth, stroke);
        }
        return drawable;
    }

    private void updateTextColor() {
        // The rows mirror updateBackground. A disabled button keeps disabledTextColor even while
        // pressed, because that row is checked first.
        textView.setTextColor(new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_pressed}, {android.R.attr.state_focused}, {}},
                new int[]{disabledTextColor, focusTextColor, focusTextColor, defaultTextColor}));
    }
}
