/*
 * A runnable that SendCallback posts when the upload reply is null. It shows the same long
 * internet-error toast as EmptyResponseNotifier.
 */
package com.cyvitia.zintego;

import android.widget.Toast;

import unnamed.StringResourceIds;

class NullResponseNotifier implements Runnable {
    final SendCallback sendCallback;

    NullResponseNotifier(SendCallback sendCallback) {
        this.sendCallback = sendCallback;
    }

    @Override
    public void run() {
        Toast.makeText(sendCallback.activity, sendCallback.activity.getApplicationContext().getString(StringResourceIds.dialog_send_error_internet), Toast.LENGTH_LONG).show();
    }
}
