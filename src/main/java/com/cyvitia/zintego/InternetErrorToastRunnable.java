/*
 * Shows the internet-error toast, posted by ShareCallback when the send answer is neither a link
 * nor an authorization failure.
 */
package com.cyvitia.zintego;

import android.content.Context;
import android.widget.Toast;

import unnamed.StringResourceIds;

class InternetErrorToastRunnable implements Runnable{
    final ShareCallback shareCallback;

    InternetErrorToastRunnable(final ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    @Override
    public void run() {
        Context ctx = shareCallback.activity;
        Toast.makeText(ctx, ctx.getApplicationContext().getString(StringResourceIds.dialog_send_error_internet), Toast.LENGTH_LONG).show();
    }
}
