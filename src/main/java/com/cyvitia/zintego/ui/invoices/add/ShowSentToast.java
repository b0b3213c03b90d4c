/*
 * Shows a long toast with the sent text after SendResultCallback sees the send confirmation.
 */
package com.cyvitia.zintego.ui.invoices.add;

import android.widget.Toast;

import unnamed.StringResourceIds;

class ShowSentToast implements Runnable {

    final SendResultCallback callback;

    ShowSentToast(SendResultCallback callback) {

        this.callback = callback;
    }

    /**
     * Запустить действие, связанное с этим объектом Runnable.
     */
    @Override
    public void run() {

        // Any exception, such as requireContext throwing for a detached fragment, is swallowed,
        // and the toast is just skipped.
        try {
            Toast.makeText(
                    callback.fragment.requireContext(),
                    callback.fragment.requireContext().getApplicationContext().getString(StringResourceIds.dialog_send),
                    Toast.LENGTH_LONG
            ).show();
        } catch (Exception e) {
        }
    }
}
