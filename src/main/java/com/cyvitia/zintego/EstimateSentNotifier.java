/*
 * Main-looper step after an estimate is sent by the first upload. It shows a sent toast, naming
 * the client email when the send also filled one in, then calls ActivityShare.updateSendState with
 * false.
 */
package com.cyvitia.zintego;

import android.widget.Toast;

import unnamed.StringResourceIds;

class EstimateSentNotifier implements Runnable {
    final SendCallback sendCallback;
    final String newClientEmail;

    EstimateSentNotifier(SendCallback sendCallback, String newClientEmail) {
        this.sendCallback = sendCallback;
        this.newClientEmail = newClientEmail;
    }


    @Override
    public void run() {
        Toast toast;
        // newClientEmail is non-null only when SendCallback stored the recipient as the client's
        // missing email.
        if (newClientEmail != null) {
            toast = Toast.makeText(sendCallback.activity, sendCallback.activity.getApplicationContext().getString(StringResourceIds.dialog_send_changed_estimate) + " " + newClientEmail, Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(sendCallback.activity, sendCallback.activity.getApplicationContext().getString(StringResourceIds.dialog_send), Toast.LENGTH_LONG);
        }
        toast.show();
        ActivityShare.updateSendState(sendCallback.activity, false);
    }
}
