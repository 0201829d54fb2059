package co.lorbemex.android;

/**
 * Maps the JSON field rating onto an int.
 */
public final class RatingResponse {
	@JsonName("rating")
	public int rating;
}
