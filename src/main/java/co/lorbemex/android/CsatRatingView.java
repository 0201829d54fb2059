package co.lorbemex.android;

/**
 * The satisfaction survey screen that {@link RatingPresenter} drives: the agent to rate, the
 * chosen rating, the feedback form and the outcome of sending.
 */
public interface CsatRatingView extends BaseCallView {
    void bindAgent(Agent agent);

    int getSelectedRating();

    void close();

    void setSubmitLoading(boolean loading);

    void showRatedAgent(Agent agent, int ratingValue);

    void showRetryDialog();

    void showSuccessDialog();

    void showFeedbackView(Agent agent, int ratingValue, String feedbackText, boolean shareable);

    void updateFeedbackLimit(int count);

    void showSharableView(Agent agent, int ratingValue, boolean sharable);

    void onRatingDismissed();
}
