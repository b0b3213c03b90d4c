/*
 * Same toast and updateSendState(false) as EstimateSentNotifier, but for the upload repeated after
 * a fresh login. It reaches the activity through SendResponseHandler, JsonResponseHandler and
 * SendCallback.
 */
package com.cyvitia.zintego;

import android.widget.Toast;

import unnamed.StringResourceIds;

class EstimateSentResponseNotifier implements Runnable {
    final SendResponseHandler responseHandler;
    final String newClientEmail;

    EstimateSentResponseNotifier(SendResponseHandler responseHandler, String newClientEmail) {
        this.responseHandler = responseHandler;
        this.newClientEmail = newClientEmail;
    }

    @Override
    public void run() {
        Toast toast;
        ActivityShare activity = responseHandler.jsonHandler.sendCallback.activity;
        // Non-null only when SendResponseHandler filled a missing client email from the recipient
        // field. The toast then shows the text, a space and that address.
        if (newClientEmail != null) {
            toast = Toast.makeText(activity, activity.getApplicationContext().getString(StringResourceIds.dialog_send_changed_estimate) + " " + newClientEmail, Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(activity, activity.getApplicationContext().getString(StringResourceIds.dialog_send), Toast.LENGTH_LONG);
        }
        toast.show();
        ActivityShare.updateSendState(activity, false);
    }
}
