/*
 * Records a share of the current estimate through the system share chooser as a history entry on
 * that estimate. It follows the invoice receiver's path of label lookup, estimate load, and append
 * and rewrite of the JSON history. Unlike that receiver, all of the work sits inside the
 * chosen-component check and schedules no reminder. Without that extra, or when the package lookup
 * fails, nothing is recorded.
 */
package com.cyvitia.zintego.requests;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cyvitia.zintego.data.EstimateDataRepository;
import com.cyvitia.zintego.data.EstimateEntity;
import com.cyvitia.zintego.helpers.HistoryEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPreferences;
import unnamed.HistoryEntry;

public class ChooserReceiverEstimate extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra(Intent.EXTRA_CHOSEN_COMPONENT)) {
            ComponentName component = (ComponentName) intent.getExtras().get(Intent.EXTRA_CHOSEN_COMPONENT);
            PackageManager packageManager = context.getPackageManager();
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(component.getPackageName(), PackageManager.GET_META_DATA);
                // The receiving app's visible label becomes the history entry's name.
                String appName = String.valueOf(packageManager.getApplicationLabel(applicationInfo));

                // The estimate id is read from the preference the estimate screen sets.
                long estimateId = AppPreferences.getActualEstimateId(context);
                EstimateEntity estimate = EstimateDataRepository.getInstance(context).loadEstimateById(estimateId);

                HistoryEntry entry = new HistoryEntry(System.currentTimeMillis(), appName, HistoryEvent.SEND_CHOOSER);
                JSONObject jsonHistoryEntry = entry.toJson();
                JSONArray jsonHistoryArray = new JSONArray();
                // A null or empty history starts a new array. Otherwise the stored JSON is parsed,
                // so the entry is appended after the existing ones.
                if (estimate.getHistoryList() != null && estimate.getHistoryList().length() > 0) {
                    jsonHistoryArray = new JSONArray(estimate.getHistoryList());
                }
                jsonHistoryArray.put(jsonHistoryEntry);

                // The full array is written back as a string and replaces the estimate's previous
                // history text.
                EstimateDataRepository.getInstance(context).updateHistoryList(estimate, jsonHistoryArray.toString());

            } catch (PackageManager.NameNotFoundException | JSONException e) {
                // A missing package or a malformed stored history both stop the handler before the
                // update, so the estimate's history stays unchanged.
                e.printStackTrace();
            }

        }

    }
}
