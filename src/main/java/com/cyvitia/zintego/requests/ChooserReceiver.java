/*
 * Records a share of the current invoice through the system share chooser as a history entry on
 * that invoice. onReceive turns the chosen component into the receiving app's label, loads the
 * invoice whose id the preferences hold, and appends a SEND_CHOOSER entry to its JSON history. It
 * then writes the whole list back and asks for a reminder on the way. The intent is read only for
 * the chosen component, so the invoice id must already be in the preferences when the broadcast
 * arrives.
 */
package com.cyvitia.zintego.requests;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.InvoiceEntity;
import com.cyvitia.zintego.helpers.HistoryEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPreferences;
import unnamed.HistoryEntry;
import unnamed.ReminderScheduler;

public class ChooserReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept as the recorded name when the intent has no chosen component or when its package
        // cannot be found.
        String shareMethod = "CHOOSER";

        if (intent.hasExtra(Intent.EXTRA_CHOSEN_COMPONENT)) {
            ComponentName component = (ComponentName) intent.getExtras().get(Intent.EXTRA_CHOSEN_COMPONENT);
            PackageManager packageManager = context.getPackageManager();
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(component.getPackageName(), PackageManager.GET_META_DATA);
                // The label is the app name the user sees rather than its package name, and it
                // becomes the entry's name.
                shareMethod = String.valueOf(packageManager.getApplicationLabel(applicationInfo));

            } catch (PackageManager.NameNotFoundException e) {
                // After a failed lookup the handler still records the share, with shareMethod left
                // as "CHOOSER".
                e.printStackTrace();
            }
        }

        try {
            long invoiceId = AppPreferences.getActualInvoiceId(context);
            InvoiceEntity invoice = InvoiceDataRepository.getInstance(context).loadInvoiceById(invoiceId);

            HistoryEntry entry = new HistoryEntry(System.currentTimeMillis(), shareMethod, HistoryEvent.SEND_CHOOSER);
            JSONObject jsonHistoryEntry = entry.toJson();
            JSONArray jsonHistoryArray = new JSONArray();
            // A null or empty stored history starts a fresh array. Otherwise the stored JSON text
            // is parsed, so the new entry lands after every earlier one.
            if (invoice.getHistoryList() != null && invoice.getHistoryList().length() > 0) {
                jsonHistoryArray = new JSONArray(invoice.getHistoryList());
            }
            // The reminder request goes out for each chooser share, using the same invoice id that
            // the history update uses.
            ReminderScheduler.scheduleReminderIfNeeded(context, invoiceId);
            jsonHistoryArray.put(jsonHistoryEntry);

            // The whole array is stored as one string and replaces the invoice's previous history
            // text.
            InvoiceDataRepository.getInstance(context).updateHistoryList(invoice, jsonHistoryArray.toString());

        } catch (JSONException e) {
            // A stored history that is not valid JSON ends the handler here, so nothing is written
            // back.
            e.printStackTrace();
        }
    }
}
