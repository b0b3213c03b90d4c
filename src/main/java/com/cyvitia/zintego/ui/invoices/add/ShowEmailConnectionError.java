/*
 * Shows a long toast with the connection-problem text when the reminder sent again after login
 * gets an unrecognised non-empty answer. It reaches the fragment through
 * sendEmailCallback.loginCallback.callback.
 */
package com.cyvitia.zintego.ui.invoices.add;

import android.widget.Toast;

import unnamed.StringResourceIds;

class ShowEmailConnectionError implements Runnable {

    final SendEmailResultCallback sendEmailCallback;

    ShowEmailConnectionError(
            SendEmailResultCallback sendEmailCallback
    ) {

        this.sendEmailCallback = sendEmailCallback;
    }

    @Override
    public void run() {

        // requireContext throws if the fragment has detached, since nothing here catches it.
        Toast.makeText(
                sendEmailCallback.loginCallback
                        .callback.fragment.requireContext(),
                sendEmailCallback.loginCallback
                        .callback.fragment
                        .requireContext()
                        .getString(
                                StringResourceIds.txt_connection_problem
                        ),
                Toast.LENGTH_LONG
        ).show();
    }
}
