/*
 * Main-looper toast for an unrecognised reply to the repeated upload. It shows Result: followed
 * directly by the raw reply text, using the activity's base context.
 */
package com.cyvitia.zintego;

import android.widget.Toast;


class ResultToastNotifier implements Runnable {
    final SendResponseHandler responseHandler;
    final String jsonData;

    ResultToastNotifier(SendResponseHandler responseHandler, String jsonData) {
        this.responseHandler = responseHandler;
        this.jsonData = jsonData;
    }

    @Override
    public void run() {
        Toast.makeText(responseHandler.jsonHandler.sendCallback.activity.getBaseContext(), "Result:" + jsonData, Toast.LENGTH_LONG).show();
    }
}
