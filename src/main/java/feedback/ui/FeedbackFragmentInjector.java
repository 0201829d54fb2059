package feedback.ui;

/**
 * The fragment component implements this; BaseFragment.inject() casts the component to it.
 */
public interface FeedbackFragmentInjector {
  void injectFeedbackFragment(FeedbackFragment feedbackFragment);
}
