package com.raltatia.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.facebook.login.widget.LoginButton;
import com.raltatia.android.R;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Facebook login button with the SDK's own click handling removed and a white Facebook icon on its
 * left, sized from the button's font.
 */
public class FacebookLoginButton extends LoginButton {

    public FacebookLoginButton(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void configureButton(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super.configureButton(context, attrs, defStyleAttr, defStyleRes);
        
        // Clear the SDK's internal click handling
        setInternalOnClickListener(null);
        
        Drawable fbIcon = AppCompatResources.getDrawable(getContext(), R.drawable.ic_facebook_white);
        
		// Size the icon to 70% of the text's line height
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
		// Line height is taken as the absolute top plus absolute bottom of the font metrics,
		// rounded up, then cut to 70% and truncated: a top of -30 and a bottom of 8 give 38, then
		// 26 pixels.
		int dim = (int) Math.ceil(Math.abs(metrics.top) + Math.abs(metrics.bottom));
		dim = (int)(dim * 0.7f);
		
        if (fbIcon != null) {
        	fbIcon.setBounds(0, 0, dim, dim);
        	setCompoundDrawables(fbIcon, null, null, null);
        }
    }
}
