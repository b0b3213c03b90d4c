/*
 * Contract for requesting a review flow and launching one with a ReviewInfo.
 */
package unnamed;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;

public interface InAppReviewManager {
   ReviewTask launchReviewFlow(Activity activity, ReviewInfo reviewInfo);

   ReviewTask requestReviewFlow();
}
