package feedback.ui;

/**
 * The fragment component implements this; BaseFeedbackFragment.inject() casts the component to it.
 */
public interface FeedbackCommentFragmentInjector {
  void injectRatingFeedbackFragment(RatingFeedbackFragment ratingFeedbackFragment);
}
