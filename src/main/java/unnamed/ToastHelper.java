package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast.makeText under the names the screens call; the caller shows the returned toast.
 */
public class ToastHelper {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeToast(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }
}
