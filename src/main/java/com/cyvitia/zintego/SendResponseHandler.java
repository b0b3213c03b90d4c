/*
 * Handles the reply to the upload that JsonResponseHandler repeats after a fresh login. Its
 * success path matches SendCallback's: on {"save":true} or {"send":true} it appends a SEND history
 * entry, schedules an invoice reminder and fills a missing client email in the snapshot. It then
 * flags the change, posts the response variant of the sent toast and reloads the cached document.
 * It has no login branch, so an authorization failure here is not retried. Limit keywords open the
 * limit dialogs; other non-empty replies are shown raw, empty ones as an internet error, and null
 * ones show nothing.
 */
package com.cyvitia.zintego;

import android.os.Handler;
import android.os.Looper;

import com.cyvitia.zintego.data.ClientEntity;
import com.cyvitia.zintego.data.EstimateDataRepository;
import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.helpers.HistoryEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPreferences;
import unnamed.HistoryEntry;
import unnamed.ReminderScheduler;
import unnamed.ResultCallback2;

class SendResponseHandler implements ResultCallback2 {
    /**
     * Link back to the login handler; every activity and upload value is reached through
     * jsonHandler.sendCallback.
     */
    final JsonResponseHandler jsonHandler;

    SendResponseHandler(JsonResponseHandler jsonHandler) {
        this.jsonHandler = jsonHandler;
    }

    /**
     * Returns false in every case.
     */
    @Override
    public boolean onResult(String jsonData) {
        ClientEntity correctClientEntity = null;
        if (jsonData != null) {
            // Success is detected by exact substring, before any limit keyword, as in
            // SendCallback.
            if (jsonData.contains("{\"save\":true}") || jsonData.contains("{\"send\":true}")) {
                JSONArray jsonArr = new JSONArray();
                final HistoryEntry historyEntry = new HistoryEntry(System.currentTimeMillis(), jsonHandler.sendCallback.email, HistoryEvent.SEND);
                final JSONObject object = historyEntry.toJson();
                try {
                    if (jsonHandler.sendCallback.activity.getIntent().getExtras().getBoolean("started_from_invoice_or_estimate", true)) {
                        if (ActivityShare.getInvoice(jsonHandler.sendCallback.activity).getHistoryList() != null && ActivityShare.getInvoice(jsonHandler.sendCallback.activity).getHistoryList().length() > 0) {
                            jsonArr = new JSONArray(ActivityShare.getInvoice(jsonHandler.sendCallback.activity).getHistoryList());
                        }
                        // Reminders are scheduled for invoices only, and only when the stored
                        // history parsed, because the call follows that parse in the same try.
                        ReminderScheduler.scheduleReminderIfNeeded(jsonHandler.sendCallback.activity, ActivityShare.getInvoice(jsonHandler.sendCallback.activity).getId());

                        if (ActivityShare.getInvoice(jsonHandler.sendCallback.activity).getClientString() != null && ActivityShare.getInvoice(jsonHandler.sendCallback.activity).getClientString().length() > 0) {
                            correctClientEntity = ClientEntity.getClientEntity(new JSONObject(ActivityShare.getInvoice(jsonHandler.sendCallback.activity).getClientString()));
                        }
                    } else {
                        if (ActivityShare.getEstimate(jsonHandler.sendCallback.activity).getHistoryList() != null && ActivityShare.getEstimate(jsonHandler.sendCallback.activity).getHistoryList().length() > 0) {
                            jsonArr = new JSONArray(ActivityShare.getEstimate(jsonHandler.sendCallback.activity).getHistoryList());
                        }

                        if (ActivityShare.getEstimate(jsonHandler.sendCallback.activity).getClientString() != null && ActivityShare.getEstimate(jsonHandler.sendCallback.activity).getClientString().length() > 0) {
                            correctClientEntity = ClientEntity.getClientEntity(new JSONObject(ActivityShare.getEstimate(jsonHandler.sendCallback.activity).getClientString()));
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure in the history or snapshot drops the client update, but the
                    // SEND entry is still written below.
                    correctClientEntity = null;
                    e.printStackTrace();
                }

                ClientEntity clientForSave = null;

                if (correctClientEntity != null) {
                    // Same fill rule as SendCallback: only a null or empty snapshot email is
                    // replaced, and only by non-empty recipient text.
                    if ((correctClientEntity.getEmail() == null || correctClientEntity.getEmail().length() == 0) && (jsonHandler.sendCallback.activity.toEdit.getText() + "").length() > 0) {
                        clientForSave = new ClientEntity(
                                correctClientEntity.getId(),
                                correctClientEntity.getDisplayedName(),
                                correctClientEntity.getPhone1(),
                                correctClientEntity.getPhone2(),
                                correctClientEntity.getAddress1(),
                                correctClientEntity.getAddress2(),
                                correctClientEntity.getAddress3(),
                                correctClientEntity.getDescription(),
                                correctClientEntity.getFax(),
                                jsonHandler.sendCallback.activity.toEdit.getText() + "",
                                correctClientEntity.getHidden(),
                                correctClientEntity.getDate()
                        );
                    }
                }

                // Non-null only when the snapshot email was filled; the toast then names it.
                String changedClientEmail = clientForSave != null ? clientForSave.getEmail() : null;

                // Appended after the previous entries, keeping the history in send order.
                jsonArr.put(object);
                if (jsonHandler.sendCallback.activity.getIntent().getExtras().getBoolean("started_from_invoice_or_estimate", true)) {
                    InvoiceDataRepository.getInstance(jsonHandler.sendCallback.activity).updateHistoryList(ActivityShare.getInvoice(jsonHandler.sendCallback.activity), jsonArr.toString());
                    if (clientForSave != null) {
                        InvoiceDataRepository.getInstance(jsonHandler.sendCallback.activity).updateClientString(ActivityShare.getInvoice(jsonHandler.sendCallback.activity), ClientEntity.getJSONNFromEntity(clientForSave).toString());
                    }
                    AppPreferences.setWasChangedInvoiceOrEstimateAfterShare(jsonHandler.sendCallback.activity, true);
                    final String changedClientEmailInvoice = changedClientEmail;
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    // Uses InvoiceSentResponseNotifier, which follows jsonHandler and sendCallback
                    // back to the activity.
                    uiHandler.post(new InvoiceSentResponseNotifier(this, changedClientEmailInvoice));
                } else {
                    EstimateDataRepository.getInstance(jsonHandler.sendCallback.activity).updateHistoryList(ActivityShare.getEstimate(jsonHandler.sendCallback.activity), jsonArr.toString());
                    if (clientForSave != null) {
                        EstimateDataRepository.getInstance(jsonHandler.sendCallback.activity).updateClientString(ActivityShare.getEstimate(jsonHandler.sendCallback.activity), ClientEntity.getJSONNFromEntity(clientForSave).toString());
                    }
                    AppPreferences.setWasChangedInvoiceOrEstimateAfterShare(jsonHandler.sendCallback.activity, true);
                    final String changedClientEmailEstimate = changedClientEmail;
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new EstimateSentResponseNotifier(this, changedClientEmailEstimate));
                }

                // Reload so a later send appends to the list just written rather than the stale
                // cached one.
                if (jsonHandler.sendCallback.activity.getIntent().getExtras().getBoolean("started_from_invoice_or_estimate", true)) {
                    long invoiceId = AppPreferences.getActualInvoiceId(jsonHandler.sendCallback.activity);
                    ActivityShare.setInvoice(jsonHandler.sendCallback.activity, InvoiceDataRepository.getInstance(jsonHandler.sendCallback.activity).loadInvoiceById(invoiceId));
                } else {
                    long estimateId = AppPreferences.getActualEstimateId(jsonHandler.sendCallback.activity);
                    ActivityShare.setEstimate(jsonHandler.sendCallback.activity, EstimateDataRepository.getInstance(jsonHandler.sendCallback.activity).loadEstimateById(estimateId));
                }

            } else {
                // Same keyword order as SendCallback: letter_limit, then Blocked country, then
                // daily_limit.
                if (jsonData.contains("letter_limit")) {
                    ActivityShare.notifyEmailLimit(jsonHandler.sendCallback.activity, jsonHandler.sendCallback.email);
                } else if (jsonData.contains("Blocked country")) {
                    ActivityShare.notifyBlockedCountry(jsonHandler.sendCallback.activity, jsonHandler.sendCallback.email);
                } else if (jsonData.contains("daily_limit")) {
                    ActivityShare.notifyDailyLimit(jsonHandler.sendCallback.activity, jsonHandler.sendCallback.email);
                } else {
                    // Unrecognised text, including a repeated Authorization failed, is shown as
                    // Result: followed by the raw reply.
                    if (jsonData.length() > 0) {
                        try {

                            Handler uiHandler = new Handler(Looper.getMainLooper());
                            uiHandler.post(new ResultToastNotifier(this, jsonData));
                        } catch (Exception ignored) {
                        }
                    } else {
                        // An empty reply shows the internet-error toast, while a null reply skips
                        // every branch and shows nothing.
                        Handler uiHandler = new Handler(Looper.getMainLooper());
                        uiHandler.post(new NestedInternetErrorNotifier(this));
                    }
                }
            }
        }

        return false;
    }
}
