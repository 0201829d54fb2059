package com.raltatia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A proportional container. By default, it is in 16:9 aspect ratio (width:height).
 * The aspect ratio may be set via the aspectRatio XML attribute.
 * The custom namespace is "http://schemas.android.com/apk/res-auto"
 */
public class ProportionalFrameLayout extends FrameLayout {

	/**
	 * Height is width × ratio; 0.5625 is 9/16.
	 */
	private float aspectRatio = 0.5625F; // 16:9
	
	public ProportionalFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	private void readAttributes(AttributeSet attrs) {
		if (attrs != null) {
			// When the attribute is absent, the 16:9 default is kept.
			aspectRatio = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res-auto", "aspectRatio", aspectRatio);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = getMeasuredWidth();
		
		// For example, width 1080 gives 607.5, truncated to 607.
		final int height = (int)(width * aspectRatio);
		
		setMeasuredDimension(width, height);
		// Children are measured exactly to the final box, so they fill it whatever their own
		// layout params say.
		measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
