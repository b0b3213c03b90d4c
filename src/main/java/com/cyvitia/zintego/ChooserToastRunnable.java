/*
 * Posted to the main thread by ShareCallback after a successful link send: shows the send-chooser
 * toast and tells the activity that sharing ended.
 */
package com.cyvitia.zintego;

import android.content.Context;
import android.widget.Toast;

import unnamed.StringResourceIds;

class ChooserToastRunnable implements Runnable {
    final ShareCallback shareCallback;

    ChooserToastRunnable(final ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    @Override
    public void run() {
        Context ctx = shareCallback.activity;
        Toast.makeText(ctx, ctx.getApplicationContext().getString(StringResourceIds.dialog_send_chooser), Toast.LENGTH_LONG).show();
        shareCallback.activity.onSharingChanged(false);
    }


}
