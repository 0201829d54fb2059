package com.raltatia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.raltatia.android.R;


/**
 * A label with a checkbox after it. Clicking anywhere on the layout
 * toggles the checkbox.
 */
public class RightCheckBox extends ConstraintLayout implements Checkable {

	private TextView labelView;
	private AppCompatCheckBox checkBox;
	private View.OnClickListener clickListener;
	
	public RightCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.right_checkbox, this);
		labelView = findViewById(R.id.label);
		// Looked up by its id in the right_checkbox layout.
		checkBox = findViewById(R.id.checkbox);
		
        if (attrs != null) {
            TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RightCheckBox, 0, 0);
            
            labelView.setText(array.getText(3));
            
            // Text size in pixels, if specified
            final float textSize = array.getDimensionPixelSize(0, 0);
            if (textSize > 0) {
            	labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            
            // Scale the checkbox if specified
            final float scale = array.getFloat(5, 0);
            // 0 or a negative value means unset; for example, 0.8 draws the box at 80% on both
            // axes.
            if (scale > 0) {
            	checkBox.setScaleX(scale);
            	checkBox.setScaleY(scale);
            }
            
            // Initial state of the checkbox
            checkBox.setChecked(array.getBoolean(1, false));
            
            // Optionally update the button used in a checkbox
            final int button = array.getResourceId(2, 0);
            if (button != 0) {
            	checkBox.setButtonDrawable(button);
            }
            
            final int bgResource = array.getResourceId(4, 0);
            if (bgResource != 0) {
            	checkBox.setBackgroundResource(bgResource);
            }
            
            array.recycle();
        }
        
        // The checkbox will receive the click event from this layout.
        checkBox.setClickable(false);
        
        // super is used because this class's setOnClickListener only stores the listener. Toggling
        // first means the listener sees the new state.
        super.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkBox.toggle();
				if (clickListener != null) {
					clickListener.onClick(v);
				}
			}
		});
	}
	
	@Override
	public boolean isChecked() {
		return checkBox.isChecked();
	}

	@Override
	public void setChecked(boolean checked) {
		checkBox.setChecked(checked);
	}
	
	/**
	 * Because we intercept the click events on the layout, we
	 * need to setup a custom listener.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		clickListener = listener;
	}

	public void setText(String text) {
		labelView.setText(text);
	}

	@Override
	public void toggle() {
		checkBox.toggle();
	}
}
