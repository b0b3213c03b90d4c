/*
 * Shows a long toast with the sent text once the reminder sent again after a re-login is
 * confirmed. It plays the part of ShowSentToast for SendEmailResultCallback.
 */
package com.cyvitia.zintego.ui.invoices.add;

import android.widget.Toast;

import unnamed.StringResourceIds;

class ShowEmailSentToast implements Runnable {

    final SendEmailResultCallback sendEmailCallback;

    ShowEmailSentToast(SendEmailResultCallback sendEmailCallback) {

        this.sendEmailCallback = sendEmailCallback;
    }

    @Override
    public void run() {

        // requireContext needs the fragment to still be attached when the toast runs.
        Toast.makeText(
                sendEmailCallback.loginCallback
                        .callback
                        .fragment
                        .requireContext(),
                sendEmailCallback.loginCallback
                        .callback
                        .fragment
                        .requireContext()
                        .getApplicationContext()
                        .getString(StringResourceIds.dialog_send),
                Toast.LENGTH_LONG
        )
                .show();
    }
}
