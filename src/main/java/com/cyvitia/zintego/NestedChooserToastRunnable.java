/*
 * Same as ChooserToastRunnable, but reached through the re-login chain: shows the send-chooser
 * toast and tells the activity that sharing ended.
 */
package com.cyvitia.zintego;

import android.content.Context;
import android.widget.Toast;

import unnamed.StringResourceIds;

class NestedChooserToastRunnable implements Runnable {
    final SendResponseCallback sendCallback;

    NestedChooserToastRunnable(final SendResponseCallback sendCallback) {
        this.sendCallback = sendCallback;
    }

    @Override
    public void run() {
        Context ctx = sendCallback.loginCallback.shareCallback.activity;
        Toast.makeText(ctx, ctx.getApplicationContext().getString(StringResourceIds.dialog_send_chooser), Toast.LENGTH_LONG).show();
        sendCallback.loginCallback.shareCallback.activity.onSharingChanged(false);
    }


}
