package co.lorbemex.android;

public final class RatingRequest {
    @JsonKey("rating")
    public Integer rating;
    @JsonKey("feedback")
    public String feedback;

    public RatingRequest(Integer rating, String feedback) {
        this.rating = rating;
        this.feedback = feedback;
    }

    /**
     * No-argument form: both fields stay null.
     */
    public RatingRequest() {
        super();
    }
}
