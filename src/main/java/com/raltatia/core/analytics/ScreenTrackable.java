package com.raltatia.core.analytics;

/**
 * Implemented by screens that supply a name for analytics screen tracking.
 */
public interface ScreenTrackable {

	/**
	 * Gets the screen name to be tracked to analytics.
	 */
	String getScreenName();
}
