/*
 * A runnable that SendCallback posts to the main looper when the upload reply is an empty string.
 * It shows a long toast with the internet-error text.
 */
package com.cyvitia.zintego;

import android.widget.Toast;

import unnamed.StringResourceIds;

class EmptyResponseNotifier implements Runnable {
    final SendCallback sendCallback;

    EmptyResponseNotifier(SendCallback sendCallback) {
        this.sendCallback = sendCallback;
    }

    @Override
    public void run() {
        Toast.makeText(sendCallback.activity, sendCallback.activity.getApplicationContext().getString(StringResourceIds.dialog_send_error_internet), Toast.LENGTH_LONG).show();
    }
}
