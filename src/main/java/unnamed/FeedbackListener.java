package unnamed;

/**
 * Receives the feedback text typed in RateUsDialog, or "" when the user goes on to rate the app.
 */
public interface FeedbackListener {
    void onFeedback(String text);
}
