package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

import com.cyvitia.zintego.R;

/**
 * The one progress dialog of the app: show opens it (closing one still open), updateProgress
 * changes its text, hide closes it.
 */
public class ProgressHelper {

    private static ProgressDialog progressDialog;

    public static void show(Context context, String message) {
        hide();
        progressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void showProgress(Context context, String message) {
        show(context, message);
    }

    /** Changes the text of the open dialog, or opens one with it. */
    public static void updateProgress(Context context, String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(message);
        } else {
            show(context, message);
        }
    }

    public static void hide() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
