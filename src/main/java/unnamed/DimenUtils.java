package unnamed;

import android.content.Context;

/**
 * Density-independent pixels to screen pixels.
 */
public class DimenUtils {

    public static float dpToPx(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
