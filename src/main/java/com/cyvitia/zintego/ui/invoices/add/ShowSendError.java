/*
 * Shows a long toast with the send error text, then a space and the raw server answer.
 * SendResultCallback posts it for answers that contain code=404.
 */
package com.cyvitia.zintego.ui.invoices.add;

import android.widget.Toast;

import unnamed.StringResourceIds;

class ShowSendError implements Runnable {

    final SendResultCallback callback;
    final String message;

    ShowSendError(SendResultCallback callback,
                  String message) {

        this.callback = callback;
        this.message = message;
    }

    /**
     * Запустить действие, связанное с этим объектом Runnable.
     */
    @Override
    public void run() {

        // The message is appended as it is, so a long server answer gives a long toast.
        Toast.makeText(
                callback.fragment
                        .requireContext(),
                callback.fragment
                        .requireContext()
                        .getApplicationContext()
                        .getString(
                                StringResourceIds.dialog_send_error) +
                        " " + message,
                Toast.LENGTH_LONG
        ).show();
    }
}
