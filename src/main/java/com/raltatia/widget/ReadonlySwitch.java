/*
 * Row of a label and a YesNoSwitch that turns into a yes or no text when disabled. The switch
 * holds the checked state and the enabled flag, and setChecked and setEnabled keep the read-only
 * text in step with it.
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
 * A label with a switch. When disabled, the switch is replaced by a
 * read-only yes/no text.
 */
public class ReadonlySwitch extends LinearLayout {
	
	private TextView readonlyView;
	private YesNoSwitch switchView;

	public ReadonlySwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.readonly_switch, this);
		TextView labelView = (TextView) findViewById(R.id.label);
		switchView = (YesNoSwitch) findViewById(R.id.yes_no_switch);
		readonlyView = (TextView) findViewById(R.id.readonly);
		
        if (attrs != null) {
            TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ReadonlySwitch, 0, 0);
            labelView.setText(array.getText(1));
            // The checked state is only set when the attribute is present; otherwise the switch
            // keeps its own default.
            if (array.hasValue(0)) {
            	switchView.setChecked(array.getBoolean(0, false));
            }
            array.recycle();
        }
        
        // Clicks on the container toggle the switch
        setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A disabled row ignores clicks, leaving the read-only text as it is.
				if (switchView.isEnabled()) {
					switchView.toggle();
				}
			}
		});
	}

	@Override
	public boolean isEnabled() {
		return switchView.isEnabled();
	}

	public void setChecked(boolean checked) {
		switchView.setChecked(checked);
		readonlyView.setText(checked ? R.string.yes : R.string.no);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setSelected(enabled);
		// INVISIBLE keeps each view's space in the layout, so swapping the switch and the text
		// does not shift the row.
		switchView.setVisibility(enabled ? VISIBLE : INVISIBLE);
		switchView.setEnabled(enabled);
		
		Boolean checked = switchView.getCheckedState();
		// An unknown checked state leaves the read-only text unchanged.
		if (checked != null) {
			readonlyView.setText(checked ? R.string.yes : R.string.no);
		}
		readonlyView.setVisibility(enabled ? INVISIBLE : VISIBLE);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		switchView.setOnCheckedChangeListener(listener);
	}
}
