/*
 * Shows a non-cancelable progress dialog with a settable message that falls back to the loading
 * string, and dismisses itself when paused.
 */
package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.cyvitia.zintego.R;

public class ProgressDialogFragment extends DialogFragment {

    ProgressDialog progressDialog;
    private String message = "";

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause means the dialog does not remain once the host leaves the
        // foreground.
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        progressDialog = new ProgressDialog(this.getActivity(), R.style.AppCompatAlertDialogStyle);
        // An empty message means setMessage was never called with text, so the loading string is
        // shown.
        if (this.message.length() == 0) {
            progressDialog.setMessage(getActivity().getApplicationContext().getResources().getString(R.string.loading));
        } else {
            progressDialog.setMessage(this.message);
        }

        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        return progressDialog;
    }

    /**
     * Before the dialog exists, the text is stored for onCreateDialog to apply; afterwards it
     * updates the live dialog directly.
     */
    public void setMessage(String message) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
        } else {
            this.message = message;
        }
    }
}
