/*
 * Gson-mapped body with a rating and feedback text, plus a no-argument constructor Gson can use.
 */
package co.lorbemex.android;

import com.google.gson.annotations.SerializedName;

public final class RatingRequest {
    @SerializedName("rating")
    public Integer rating;
    @SerializedName("feedback")
    public String feedback;

    public RatingRequest(Integer rating, String feedback) {
        this.rating = rating;
        this.feedback = feedback;
    }

    public RatingRequest() {
        super();
    }
}
