/*
 * A runnable that SendResponseHandler posts when the upload repeated after login returns an empty
 * string. It shows the internet-error toast, reaching the activity through the handler chain.
 */
package com.cyvitia.zintego;

import android.widget.Toast;

import unnamed.StringResourceIds;

class NestedInternetErrorNotifier implements Runnable {
    final SendResponseHandler responseHandler;

    NestedInternetErrorNotifier(SendResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void run() {
        Toast.makeText(responseHandler.jsonHandler.sendCallback.activity, responseHandler.jsonHandler.sendCallback.activity.getApplicationContext().getString(StringResourceIds.dialog_send_error_internet), Toast.LENGTH_LONG).show();
    }
}
