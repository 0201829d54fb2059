/*
 * Two-option switch whose state lives entirely in the activated flags of its yes and no text
 * views: yes activated means true, no activated means false, and neither means nothing is chosen
 * yet. init inflates the layout, applies the android:checked attribute if present, and sends taps
 * on either view through one listener. The first tap picks the tapped option; later taps on either
 * view flip the state. Each change calls onCheckedChanged, which is empty here and can be
 * overridden.
 */
package com.raltatia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltatia.android.R;

/**
 * A switch comprised of two text views that displays the options "Yes" and "No" side by side,
 * with the selected option highlighted.
 */
public class YesNoSwitch extends LinearLayout {

    private TextView yesView;
    private TextView noView;


    public YesNoSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.yes_no_switch, this);
        yesView = findViewById(R.id.yes);
        noView = findViewById(R.id.no);

        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.yes_no_switch_bg);
        setDividerDrawable(context.getResources().getDrawable(R.drawable.divider_vertical_purple));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setMeasureWithLargestChildEnabled(true);

        setFocusable(true);

        // Neither view starts activated, so getCheckedState returns null until the attribute or a
        // tap sets a choice.
        yesView.setActivated(false);
        noView.setActivated(false);

        if (attrs != null) {
            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, new int[] {
                    android.R.attr.checked
            });

            // Without a checked attribute the switch stays with nothing selected.
            if (styledAttrs.hasValue(0)) {
                boolean checked = styledAttrs.getBoolean(0, false);
                styledAttrs.recycle();
                yesView.setActivated(checked);
                noView.setActivated(!checked);
            }
        }

        OnClickListener clickListener = new OnClickListener() {
            public void onClick(View v) {
                // Once a choice exists, tapping either view toggles, so tapping an already
                // selected Yes switches to No.
                if (getCheckedState() == null) {
                    switch (v.getId()){
                        case R.id.yes:
                            setChecked(true);
                            onCheckedChanged(true);
                            break;
                        case R.id.no:
                            setChecked(false);
                            onCheckedChanged(false);
                            break;
                    }
                } else {
                    toggle();
                }
            }
        };

        yesView.setOnClickListener(clickListener);
        noView.setOnClickListener(clickListener);
    }

    /**
     *
     * @return <code>null</code> if nothing is selected, <code>true</code> if yes is selected,
     * <code>false</code> if no is selected.
     */
    public Boolean getCheckedState() {
        // Yes is tested first, so it would win if both views were activated.
        return yesView.isActivated() ? Boolean.TRUE : noView.isActivated() ? Boolean.FALSE : null;
    }

    public void onCheckedChanged(boolean isChecked) {}

    public void toggle() {
        Boolean checkedState = getCheckedState();
        // From no selection, toggle picks Yes.
        if (checkedState == null) {
            yesView.setActivated(true);
            noView.setActivated(false);
            onCheckedChanged(true);
        } else {
            yesView.setActivated(!checkedState);
            noView.setActivated(checkedState);
            onCheckedChanged(!checkedState);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
    }

    public void setChecked(boolean b) {
        yesView.setActivated(b);
        noView.setActivated(!b);
        onCheckedChanged(b);
    }
}
