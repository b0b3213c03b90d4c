/*
 * Shows a long toast with the connection-problem text on the fragment's context.
 * SendResultCallback posts it to the main looper for a non-empty answer it does not recognise.
 */
package com.cyvitia.zintego.ui.invoices.add;

import android.widget.Toast;

import unnamed.StringResourceIds;

class ShowConnectionError implements Runnable {

    final SendResultCallback callback;

    ShowConnectionError(SendResultCallback callback) {

        this.callback = callback;
    }

    @Override
    public void run() {

        Toast.makeText(callback.fragment
                        .requireContext(),
                callback.fragment
                        .requireContext()
                        .getString(
                                StringResourceIds.txt_connection_problem),
                Toast.LENGTH_LONG
        ).show();
    }
}
