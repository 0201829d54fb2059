/*
 * Shows an item's text with a left icon loaded by Picasso, with the view itself acting as the
 * Picasso target. setCity, setPolicy and setRule choose a URL and a size, and the three Target
 * callbacks put the placeholder, the loaded bitmap or the error drawable in the left compound
 * slot. Each setter cancels any pending load for this view before starting another or showing the
 * local placeholder, and detaching from the window cancels too. This stops a late bitmap for an
 * earlier item from replacing the current icon.
 */
package com.raltatia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatTextView;

import com.raltatia.android.R;
import com.raltatia.api_old.getaround3.model.data.CarPolicy;
import com.raltatia.api_old.getaround3.model.data.CarRule;
import com.raltatia.api_old.getaround3.model.data.City;
import com.raltatia.util.ViewUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class NetworkIconedView extends AppCompatTextView implements Target {

	public NetworkIconedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onBitmapFailed(Exception e, Drawable errorDrawable) {
		setCompoundDrawablesWithIntrinsicBounds(errorDrawable, null, null, null);
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
		// Wraps the bitmap with the view's resources so the drawable takes the screen's density.
		Drawable drawable = new BitmapDrawable(getResources(), bitmap);
		setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Picasso.get().cancelRequest(this);
	}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {
		setCompoundDrawablesWithIntrinsicBounds(placeHolderDrawable, null, null, null);
	}

	public void setCity(City city) {
		// Without an icon URL only the placeholder is shown
		if (TextUtils.isEmpty(city.pin_icon_url)) {
			Picasso.get().cancelRequest(this);
			setCompoundDrawablesWithIntrinsicBounds(R.drawable.city_pin_icon_placeholder, 0, 0, 0);
		} else {
			// The pixel size is used both to ask ViewUtil for a resized image URL and to have
			// Picasso resize the result, so the icon is a square of that size.
			final int dim = getResources().getDimensionPixelSize(R.dimen.city_pin_icon_size);
			Picasso.get().cancelRequest(this);
			Picasso.get()
				.load(ViewUtil.getResizedImageUrl(city.pin_icon_url, dim, dim))
				.placeholder(R.drawable.city_pin_icon_placeholder).resize(dim, dim).into(this);
		}
		setText(city.city);
	}

	public void setPolicy(CarPolicy policy) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float density = metrics.density;
		final String imageUrl;
		// Screens denser than 1 take the 2x icon: density 1.5 or 2.0 uses icon_2x, density 1.0
		// uses icon.
		if(density > 1) {
			imageUrl = policy.icon_2x;
		} else {
			imageUrl = policy.icon;
		}
		
		// Without an icon URL only the placeholder is shown
		if (TextUtils.isEmpty(imageUrl)) {
			Picasso.get().cancelRequest(this);
			setCompoundDrawablesWithIntrinsicBounds(R.drawable.policy_icon_placeholder, 0, 0, 0);
		} else {
			final int dim = getResources().getDimensionPixelSize(R.dimen.policy_icon_size);
			Picasso.get().cancelRequest(this);
			Picasso.get()
				.load(ViewUtil.getResizedImageUrl(imageUrl, dim, dim))
				.placeholder(R.drawable.policy_icon_placeholder).resize(dim, dim).into(this);
		}
		
		// Take the HTML summary and insert it as HTML
		setText(Html.fromHtml(policy.summary));
		ViewUtil.removeLinkUnderlines(this);
		// LinkMovementMethod lets taps on links in the HTML summary be followed.
		setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	public void setRule (CarRule rule) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float density = metrics.density;
		final String imageUrl;
		if(density > 1) {
			imageUrl = rule.icon_2x;
		} else {
			imageUrl = rule.icon;
		}
		
		if (TextUtils.isEmpty(imageUrl)) {
			Picasso.get().cancelRequest(this);
			// Rules use the policy placeholder and the policy icon size.
			setCompoundDrawablesWithIntrinsicBounds(R.drawable.policy_icon_placeholder, 0, 0, 0);
		} else {
			final int dim = getResources().getDimensionPixelSize(R.dimen.policy_icon_size);
			Picasso.get().cancelRequest(this);
			Picasso.get()
				.load(ViewUtil.getResizedImageUrl(imageUrl, dim, dim))
				.placeholder(R.drawable.policy_icon_placeholder).resize(dim, dim).into(this);
		}
		
		// Show the short summary as plain text
		setText(rule.short_summary);
	}
}
