/*
 * Builds a vertical circular panel from the empty_circle_view layout. The constructor inflates the
 * children and reads the icon, text, appearance and spacing attributes into fields.
 * onFinishInflate then finds the text view, applies the margin and top padding to the inflated
 * children, and calls refresh to push the icon and text onto them. The text view is only assigned
 * in onFinishInflate, so refresh, getText and setTitle rely on that callback having run first.
 */
package com.raltatia.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.raltatia.android.R;
import com.raltatia.util.ViewUtil;


/**
 * A circular display with an icon and a caption.
 */
public class EmptyCircleView extends LinearLayout {
	
	private TextView textView;
	private ImageView icon;
	
	private CharSequence title = null;
	private CharSequence subtitle = null;
	
	private int titleAppearance = R.style.EmptyCircleTitleTextAppearance;
	private int subtitleAppearance = R.style.EmptyCircleSubtitleTextAppearance;
	
	// Horizontal margin of the text in pixels
	private int margin = 0;
	
	// Height of the top padding view in pixels
	private int topPadding = 0;
	private Drawable iconDrawable = null;

	public EmptyCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	inflater.inflate(R.layout.empty_circle_view, this);
    	// Takes the first direct child that is an ImageView as the icon; ImageViews nested deeper
    	// are not searched.
    	for (int i = 0; i < getChildCount(); ++i) {
    		final View child = getChildAt(i);
    		if (child instanceof ImageView) {
    			icon = (ImageView) child;
    			break;
    		}
    	}
        
        if (attrs != null) {
            // Each index is a position in the R.styleable.EmptyCircleView array, not the order of the
            // fields above.
            TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EmptyCircleView, 0, 0);
            title = array.getString(0);
            subtitle = array.getString(1);
            iconDrawable = array.getDrawable(2);
            titleAppearance = array.getResourceId(5, titleAppearance);
            subtitleAppearance = array.getResourceId(4, subtitleAppearance);
            margin = array.getDimensionPixelSize(3, 0);
            topPadding = array.getDimensionPixelSize(6, 0);
            array.recycle();
        }
        
        // With no icon attribute, or no attribute set at all, the lil_gee drawable is used.
        if (iconDrawable == null) {
        	iconDrawable = ContextCompat.getDrawable(context, R.drawable.lil_gee);
        }
        
        setOrientation(VERTICAL);
	}
	
	/**
	 * Picks the text by which arguments are null. Both null gives the two default strings as two
	 * styled lines, only a title gives the title in the title appearance, and both set gives two
	 * styled lines. With only a subtitle no branch runs, and the text view keeps what it had.
	 */
	private void updateText(CharSequence title, CharSequence subtitle) {
		if (title == null && subtitle == null) {
			// Default title & subtitle if neither is specified
			Resources res = getContext().getResources();
			title = res.getString(R.string.login_required_title);
			subtitle = res.getString(R.string.login_required_subtitle);
			
			textView.setText(ViewUtil.createTwoLineText(getContext(),
					title, titleAppearance, subtitle, subtitleAppearance));
			return;
		} else if (title != null && subtitle == null) {
			textView.setText(title);
			textView.setTextAppearance(getContext(), titleAppearance);
		}
		
		if (title != null && subtitle != null) {
			textView.setText(ViewUtil.createTwoLineText(getContext(),
					title, titleAppearance, subtitle, subtitleAppearance));
		}
	}

	public void refresh() {
		icon.setImageDrawable(iconDrawable);
		updateText(title, subtitle);
    }
	
	public CharSequence getText() {
		return textView.getText();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		setBackgroundResource(R.drawable.empty_circle);
		textView = (TextView) findViewById(R.id.empty_text);
		
		// Zero is the attribute default, so the margin and the top padding are only applied when
		// given; the same margin goes on both the left and right side.
		if (margin != 0) {
			final LayoutParams lp = (LayoutParams) textView.getLayoutParams();
			lp.rightMargin = lp.leftMargin = margin;
		}
		
		if (topPadding != 0) {
			final LayoutParams lp = (LayoutParams) findViewById(R.id.top_padding)
					.getLayoutParams();
			lp.height = topPadding;
			// Weight 0 makes the vertical LinearLayout use this fixed height instead of sharing
			// leftover space by weight.
			lp.weight = 0;
		}
		
		refresh();
	}

	public void setImageResource(int resId) {
		icon.setImageResource(resId);
	}

	/**
	 * Shows the title alone; the stored title and subtitle fields are not changed, so a later
	 * refresh brings them back.
	 */
	public void setTitle(CharSequence title) {
		updateText(title, null);
	}
}
