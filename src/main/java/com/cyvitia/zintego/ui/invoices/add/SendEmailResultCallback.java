/*
 * Handles the answer to a reminder that is sent again after a re-login, reaching the fragment,
 * address and invoices through loginCallback.callback. It repeats the success and limit branches
 * of SendResultCallback. A send confirmation shows a toast, appends a reminder entry to the first
 * invoice's history and reloads that invoice, and the three limit errors are forwarded to
 * AddEditFragment. It has no re-login or code=404 branch, so any other non-empty answer just shows
 * a connection error.
 */
package com.cyvitia.zintego.ui.invoices.add;

import android.os.Handler;
import android.os.Looper;

import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.helpers.HistoryEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPreferences;
import unnamed.HistoryEntry;
import unnamed.ResultCallback2;

class SendEmailResultCallback
        implements ResultCallback2 {

    /**
     * Chain back to the SendResultCallback that holds the original send data.
     */
    final LoginResultCallback loginCallback;

    SendEmailResultCallback(LoginResultCallback loginCallback) {

        this.loginCallback = loginCallback;
    }

    /**
     * Выполняет содержимое Callback.
     *
     * @param result объект, используемый в Callback.
     */
    @Override
    public boolean onResult(String result) {

        // Matching is by substring on the raw text, in this order. The success marker must appear
        // exactly as {"send":true}, with no spaces.
        if (result != null &&
                result.contains("{\"send\":true}")) {

            new Handler(Looper.getMainLooper()).post(
                    new ShowEmailSentToast(this)
            );

            HistoryEntry entry =
                    new HistoryEntry(
                            System.currentTimeMillis(),
                            loginCallback.callback.email,
                            HistoryEvent.REMINDER
                    );
            JSONObject json = entry.toJson();
            JSONArray array = new JSONArray();
            try {
                // The history list is a JSON array string. A null or empty list starts a new
                // array, and a list that fails to parse also leaves the new empty array, so the
                // stored history then holds only this entry.
                if (loginCallback.callback
                        .invoices[0]
                        .getHistoryList() != null &&
                        loginCallback.callback
                                .invoices[0]
                                .getHistoryList()
                                .length() > 0) {
                    array = new JSONArray(
                            loginCallback.callback
                                    .invoices[0]
                                    .getHistoryList()
                    );
                }
            }
            catch (JSONException e) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
                e.printStackTrace();
            }
            array.put(json);
            InvoiceDataRepository.getInstance(loginCallback.callback
                            .fragment
                            .requireContext())
                    .updateHistoryList(
                            loginCallback.callback
                                    .invoices[0],
                            array.toString()
                    );

            // invoices[0] is replaced in the shared array with a fresh load by the id kept in
            // preferences, so anything holding the same array sees the reloaded entity. The array
            // must have at least one element.
            long invoiceID =
                    AppPreferences.getActualInvoiceId(
                            loginCallback.callback
                                    .fragment
                                    .requireContext()
                    );
            loginCallback.callback
                    .invoices[0] =
                            InvoiceDataRepository.getInstance(
                                    loginCallback.callback
                                    .fragment
                                    .requireContext()
                            ).loadInvoiceById(
                                    invoiceID
                            );
        } else if (result != null && result.contains("letter_limit")) {

            // Each limit error goes to its own AddEditFragment method, called as named:
            // letter_limit to forwardRecordReminderLimit, Blocked country to
            // forwardRecordLetterLimit and daily_limit to forwardRecordTotalLimit.
            AddEditFragment.forwardRecordReminderLimit(
                    loginCallback.callback.fragment,
                    loginCallback.callback.email,
                    loginCallback.callback.invoices
            );
        } else if (result != null && result.contains("Blocked country")) {

            AddEditFragment.forwardRecordLetterLimit(
                    loginCallback.callback.fragment,
                    loginCallback.callback.email,
                    loginCallback.callback.invoices
            );
        } else if (result != null && result.contains("daily_limit")) {

            AddEditFragment.forwardRecordTotalLimit(
                    loginCallback.callback.fragment,
                    loginCallback.callback.email,
                    loginCallback.callback.invoices
            );
        } else {

            // A null or empty answer shows nothing.
            if (result != null && result.length() > 0) {
                try {

                    new Handler(Looper.getMainLooper()).post(
                            new ShowEmailConnectionError(this)
                    );
                } catch (Exception e) {

                    System.out.println("!!! send email result 3 " + e.getMessage());
                }
            }
        }

        return false;
    }
}
