/*
 * Carries the integer that Gson reads from the rating key.
 */
package co.lorbemex.android;

import com.google.gson.annotations.SerializedName;

public final class RatingResponse {
	@SerializedName("rating")
	public int rating;
}
