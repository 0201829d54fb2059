package com.raltatia.activity.search;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.raltatia.android.R;

import org.joda.time.Period;

/**
 * Drives the collapsible price filter. Slider progress is the amount above minPrice, and progress
 * reaching maxPrice means no price limit.
 */
public class PriceController {
	public interface OnPriceFilterClickListener {
		void onPriceFilterClick();
	}
	
	/**
	 * Used by calculatePrice as the multiplier on u() and as the cap on the w() % 24 remainder.
	 */
	private static final int MAX_HOURS_PER_DAY = 10;
	
	private static final int MIN_PRICE_PER_HOUR = 5;
	private static final int MAX_PRICE_PER_HOUR = 60;
	
	/**
	 * Both stay 0 until updatePriceDisplay sets them.
	 */
	private int minPrice;
	private int maxPrice;

	/** Service: Not part of UI. */
	private final Context context;
		
	/** The title container. */
	private final View header;
	
	private final TextView maxPriceView, minPriceView;
	
	/** The title view showing the selected price. */
	private final CheckedTextView displayView;
	
	/** The collapse button (hidden while collapsed). */
	private final TextView collapseButton;
	
	/** The container holding the price slider. */
	private final View containerView;
	
	/** The price slider. */
	private final SeekBar seekBar;
	
	/** Animations. */
	private final Animation collapseAnim, expandAnim;
	
	/** Listener for clicks on the price filter header. */
	private OnPriceFilterClickListener onPriceFilterClickListener;

	/**
	 * @param context Service: Not part of UI.
	 * @param header The title container.
	 * @param displayView The title view showing the selected price.
	 * @param collapseButton The collapse button (hidden while collapsed).
	 * @param containerView The container holding the price slider.
	 */
	public PriceController(final Context context, View header, CheckedTextView displayView, TextView collapseButton, View containerView) {
		this.context = context;
		this.header = header;
		this.displayView = displayView;
		this.collapseButton = collapseButton;
		this.containerView = containerView;
		this.seekBar = ((SeekBar) containerView.findViewById(R.id.car_price_slider));
		// Starts at the top, which reads as "any price".
		this.seekBar.setProgress(seekBar.getMax());
		this.minPriceView = ((TextView) containerView.findViewById(R.id.min_price_text));
		this.maxPriceView = ((TextView) containerView.findViewById(R.id.max_price_text));

		collapseButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				hideContainer(true);
			}
		});
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				String text;
				// The top end shows the "any" text instead of a figure.
				if (minPrice + progress == maxPrice)
					text = context.getString(R.string.price_any);
				else
					text = context.getString(R.string.price_up_to, minPrice + progress);
				PriceController.this.displayView.setText(text);
			}
			@Override public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		
		// Keeps the parent from intercepting touches while the slider is dragged.
		seekBar.setOnTouchListener(new android.view.View.OnTouchListener() {            
	        public boolean onTouch(final View v, final MotionEvent event) {
	        	switch (event.getAction()) {
	        	case MotionEvent.ACTION_DOWN :
	        	{
	    			// Stops scrolling parents from taking over the drag. Interception is allowed
	    			// again on ACTION_UP.
	    			v.getParent().requestDisallowInterceptTouchEvent(true);
	        		break;
	        	}
	        	case MotionEvent.ACTION_UP : v.getParent().requestDisallowInterceptTouchEvent(false);
	        	}
				// Returning true consumes the event, so it is handed to the slider here to keep it
				// moving.
				v.onTouchEvent(event);
	            return true;
	        }
	    });
        
		header.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The header only opens the container, and closing goes through collapseButton.
				// The listener is told only about opening.
				if (PriceController.this.containerView.getVisibility() == View.GONE) {
					showContainer();
					if (onPriceFilterClickListener != null)
						onPriceFilterClickListener.onPriceFilterClick();
				}
			}
		});
		
		collapseAnim = AnimationUtils.loadAnimation(context, R.anim.collapse);
		collapseAnim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation anim) {}
			public void onAnimationRepeat(Animation anim) {}
			public void onAnimationEnd(Animation anim) {
				// Hiding waits for the animation end; hiding earlier would make the collapse
				// invisible.
				PriceController.this.header.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
				PriceController.this.containerView.setVisibility(View.GONE);
			}
		});
		
		expandAnim = AnimationUtils.loadAnimation(context, R.anim.expand);
		expandAnim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation anim) {
	    		// Made visible as the animation starts so the expansion can be seen.
	    		PriceController.this.containerView.setVisibility(View.VISIBLE);
	    		PriceController.this.header.setBackgroundColor(ContextCompat.getColor(context, R.color.faint_gray));
			}
			public void onAnimationRepeat(Animation anim) {}
			public void onAnimationEnd(Animation anim) {
	    		PriceController.this.collapseButton.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Hide the price container.
	 * @param animation Whether to animate the collapse.
	 */
	public void hideContainer(boolean animation) {
		collapseButton.setVisibility(View.GONE);
		if (animation) {
			containerView.clearAnimation();
			containerView.startAnimation(collapseAnim);
		} else {
			header.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
			containerView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Show the price container.
	 */
	private void showContainer() {
		containerView.clearAnimation();
		containerView.startAnimation(expandAnim);
	}

	/**
	 * @return int The sub total price currently selected, or 0 when the maximum is selected.
	 * */
	public int getMaxSubtotalPrice() {
		// Returns 0 for no limit, matching the "any" label.
		int ret = minPrice + seekBar.getProgress();
		if (ret == maxPrice)
			return 0;
		else
			return ret;
	}
	
	/**
	 * @param subtotalPrice The sub total price to select, or null for the maximum.
	 * */
	public void setMaxSubtotalPrice(Float subtotalPrice) {		
		if (subtotalPrice == null)
			this.seekBar.setProgress(this.seekBar.getMax());
		else
			this.seekBar.setProgress((int) (subtotalPrice - minPrice));
	}
	
	/**
	 * Sets the listener notified when the header opens the price container.
	 * @param onPriceFilterClickListener
	 */
	public void setOnPriceFilterClickListener(OnPriceFilterClickListener onPriceFilterClickListener) {
		this.onPriceFilterClickListener = onPriceFilterClickListener;
	}
	
	/**
	 * Update the price.
	 * @param dateInterval The selected duration.
	 */
	public void updatePriceDisplay(Period dateInterval) {
		// The old relative position is taken before the bounds change, so the handle keeps its
		// place: progress 275 of width 550 is 0.5, which becomes 550 on a new width of 1100.
		int absoluteWidth = maxPrice - minPrice;
		// On the first call both bounds are 0. Positive progress then gives Infinity, which casts
		// to Integer.MAX_VALUE and clamps to the top. Progress 0 gives NaN, which casts to 0.
		float relativeWidth = ((float) seekBar.getProgress()) / absoluteWidth;
		
		minPrice = calculatePrice(dateInterval, MIN_PRICE_PER_HOUR);
		maxPrice = calculatePrice(dateInterval, MAX_PRICE_PER_HOUR);

		// A zero maxPrice leaves the slider and labels untouched, though both bounds are already
		// 0.
		if (maxPrice == 0)
			return;

		absoluteWidth = maxPrice - minPrice;
		int newProgress = (int) Math.floor(absoluteWidth * relativeWidth);
		// The max is set before the progress, or the new progress would be clamped to the old max.
		seekBar.setMax(absoluteWidth);
		seekBar.setProgress(newProgress);
		maxPriceView.setText(context.getString(R.string.price_text, maxPrice));
		minPriceView.setText(context.getString(R.string.price_text, minPrice));
		
		// The label is set here too, because SeekBar does not notify the listener when progress is
		// unchanged.
		if (minPrice + newProgress == maxPrice)
			displayView.setText(context.getString(R.string.price_any));
		else
			displayView.setText(context.getString(R.string.price_up_to, minPrice + newProgress));
		 
	}
	
	/**
	 * A helper function to calculate the price of a rental.
	 * @param dateInterval Selected hours/date.
	 * @param pricePerDay Price per hour; each day counts at most {@link #MAX_HOURS_PER_DAY} hours.
	 * @return int The price, rounded down to the smallest unit.
	 */
	public static int calculatePrice(Period dateInterval, int pricePerDay) {
		// With getDays() = 1, getHours() % 24 = 3, getMinutes() % 60 = 30 and a rate of 5: 1*10*5 = 50, plus 3*5 = 15,
		// plus floor(30*5/60) = 2, for 67.
		int ret = dateInterval.getDays();
		ret *= MAX_HOURS_PER_DAY;
		ret *= pricePerDay;

		int reminderHours = dateInterval.getHours() % 24;
		
		// The remainder is capped, so 14 is billed as 10.
		if (reminderHours >= MAX_HOURS_PER_DAY)
			ret += pricePerDay * MAX_HOURS_PER_DAY;
		else
			ret += reminderHours * pricePerDay;

		// The getMinutes() % 60 leftover is charged in proportion to the rate and rounded down.
		ret += Math.floor((dateInterval.getMinutes() % 60) * pricePerDay / 60f);
		return ret;
	}
}
