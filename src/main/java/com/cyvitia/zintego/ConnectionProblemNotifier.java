/*
 * A runnable that SendCallback posts to the main looper when the first upload gets an unrecognised
 * non-empty reply. It shows a long toast with the connection-problem text.
 */
package com.cyvitia.zintego;

import android.widget.Toast;

import unnamed.StringResourceIds;

class ConnectionProblemNotifier implements Runnable {
    final SendCallback sendCallback;

    ConnectionProblemNotifier(SendCallback sendCallback) {
        this.sendCallback = sendCallback;
    }

    @Override
    public void run() {
        Toast.makeText(sendCallback.activity, sendCallback.activity.getApplicationContext().getString(StringResourceIds.txt_connection_problem), Toast.LENGTH_LONG).show();
    }
}
