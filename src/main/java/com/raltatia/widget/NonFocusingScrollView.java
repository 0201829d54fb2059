package com.raltatia.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NonFocusingScrollView extends ScrollView {

	public NonFocusingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returning true without passing focus down keeps a child from taking focus when the view is
	 * laid out.
	 */
	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		// Report focus as handled so no descendant takes it
		return true;
	}

}
