/*
 * Shows the raw server answer, prefixed with "Result:", when a resent request returns something
 * other than a link. SendResponseCallback posts it to the main thread.
 */
package com.cyvitia.zintego;

import android.widget.Toast;


class ShowResultToastRunnable implements Runnable {
    final SendResponseCallback sendCallback;
    final String result;

    ShowResultToastRunnable(final SendResponseCallback sendCallback, String result) {
        this.sendCallback = sendCallback;
        this.result = result;
    }

    @Override
    public void run() {
        ActivityAddEstimate activity = sendCallback.loginCallback.shareCallback.activity;
        Toast.makeText(activity.getBaseContext(), "Result:"+result, Toast.LENGTH_LONG).show();
    }


}
