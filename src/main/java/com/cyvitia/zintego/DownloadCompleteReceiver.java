/*
 * Reacts to a finished-download broadcast by unpacking images, but only when the download id
 * matches the one stored in AppPreferences; a missing id extra reads as -1.
 */
package com.cyvitia.zintego;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppPreferences;

public class DownloadCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (AppPreferences.getDownloadManagerDownloadingNumber(context) == downloadId) {
            BaseActivityToGetData.unpackImages(context, null);
        }
    }
}
