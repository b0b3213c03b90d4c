/*
 * Handles the server reply to the first PDF upload started by ActivityShare.sendPdfEmail, and
 * holds every upload argument so the request can be repeated. A reply containing {"save":true} or
 * {"send":true} is a success: it appends a SEND history entry, schedules an invoice reminder and
 * fills a missing client email in the document's snapshot from the recipient field. It then flags
 * the change and posts a sent toast. "Authorization failed" or "Account was deleted" starts a
 * fresh login, whose JsonResponseHandler resends the upload. Limit keywords open ActivityShare's
 * limit dialogs; other text gives a connection toast, and empty or null replies give the
 * internet-error toast.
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
import unnamed.CryptoUtils;
import unnamed.HistoryEntry;
import unnamed.ReminderScheduler;
import unnamed.ResultCallback2;
import unnamed.ApiServer;

class SendCallback implements ResultCallback2 {
    /**
     * Share screen whose cached invoice or estimate, intent flag and recipient field the reply
     * handling reads and updates.
     */
    final ActivityShare activity;
    /**
     * Recipient address written into every SEND or LETTER_LIMIT history entry.
     */
    final String email;
    /**
     * Whether both a token and a login email were stored when the send began.
     */
    final boolean copyAvailable;
    /**
     * One-element array naming the PDF by its file name inside the cache folder mypdf/.
     */
    final JSONArray pdfArray;
    /**
     * Either yes or no, as computed in sendPdfEmail from the copy switch.
     */
    final String copyFlag;
    final String message;
    final String documentNumber;
    final String businessName;
    final String businessEmail;
    final String businessAddress;
    final String total;
    final String currency;
    final String language;
    /**
     * Mirrors the intent flag: true for an invoice, false for an estimate.
     */
    final Boolean isInvoice;
    /**
     * Document id as a decimal string, for example 42 sent as "42".
     */
    final String entityId;

    /**
     * Stores the arguments unchanged. JsonResponseHandler reads them back to rebuild the same
     * uploadImages call.
     */
    SendCallback(ActivityShare activity, String email, boolean copyAvailable, JSONArray pdfArray,
                 String copyFlag, String message, String documentNumber, String businessName,
                 String businessEmail, String businessAddress, String total, String currency,
                 String language, Boolean isInvoice, String entityId) {
        this.activity = activity;
        this.email = email;
        this.copyAvailable = copyAvailable;
        this.pdfArray = pdfArray;
        this.copyFlag = copyFlag;
        this.message = message;
        this.documentNumber = documentNumber;
        this.businessName = businessName;
        this.businessEmail = businessEmail;
        this.businessAddress = businessAddress;
        this.total = total;
        this.currency = currency;
        this.language = language;
        this.isInvoice = isInvoice;
        this.entityId = entityId;
    }

    /**
     * Classifies the reply by substring, testing the success markers first. A reply with both a
     * success marker and a limit keyword therefore counts as sent. Always returns true.
     */
    @Override
    public boolean onResult(String response) {
        ClientEntity correctClientEntity = null;
        if (response != null) {
            // Matching is on exact text: {"result":{"send":true}} matches, while {"send": true}
            // with a space does not.
            if (response.contains("{\"save\":true}") || response.contains("{\"send\":true}")) {
                JSONArray jsonArr = new JSONArray();
                final HistoryEntry historyEntry = new HistoryEntry(System.currentTimeMillis(), email, HistoryEvent.SEND);
                final JSONObject object = historyEntry.toJson();
                try {
                    // History and client snapshot are read from the activity's cached document, so
                    // populateFields must already have loaded it.
                    if (activity.getIntent().getExtras().getBoolean("started_from_invoice_or_estimate", true)) {
                        if (ActivityShare.getInvoice(activity).getHistoryList() != null && ActivityShare.getInvoice(activity).getHistoryList().length() > 0) {
                            jsonArr = new JSONArray(ActivityShare.getInvoice(activity).getHistoryList());
                        }
                        // Reminders are scheduled for invoices only, before the history is
                        // written.
                        ReminderScheduler.scheduleReminderIfNeeded(activity, ActivityShare.getInvoice(activity).getId());

                        // Only the client snapshot stored on the document is examined; the client
                        // record in ClientDataRepository is not changed here.
                        if (ActivityShare.getInvoice(activity).getClientString() != null && ActivityShare.getInvoice(activity).getClientString().length() > 0) {
                            correctClientEntity = ClientEntity.getClientEntity(new JSONObject(ActivityShare.getInvoice(activity).getClientString()));
                        }
                    } else {
                        if (ActivityShare.getEstimate(activity).getHistoryList() != null && ActivityShare.getEstimate(activity).getHistoryList().length() > 0) {
                            jsonArr = new JSONArray(ActivityShare.getEstimate(activity).getHistoryList());
                        }

                        if (ActivityShare.getEstimate(activity).getClientString() != null && ActivityShare.getEstimate(activity).getClientString().length() > 0) {
                            correctClientEntity = ClientEntity.getClientEntity(new JSONObject(ActivityShare.getEstimate(activity).getClientString()));
                        }
                    }
                } catch (JSONException e) {
                    // A history or snapshot that does not parse leaves no client to update.
                    // jsonArr keeps whatever was built before the failure, and the SEND entry is
                    // still added.
                    correctClientEntity = null;
                    e.printStackTrace();
                }

                ClientEntity clientForSave = null;

                if (correctClientEntity != null) {
                    if ((correctClientEntity.getEmail() == null || correctClientEntity.getEmail().length() == 0) && (activity.toEdit.getText() + "").length() > 0) {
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
                                activity.toEdit.getText() + "",
                                correctClientEntity.getHidden(),
                                correctClientEntity.getDate()
                        );
                    }
                }

                // Non-null only when the snapshot was completed; the sent toast then appends this
                // address.
                String changedClientEmail = clientForSave != null ? clientForSave.getEmail() : null;

                // The entry is appended after the old list, so the history stays in send order.
                jsonArr.put(object);
                if (activity.getIntent().getExtras().getBoolean("started_from_invoice_or_estimate", true)) {
                    InvoiceDataRepository.getInstance(activity).updateHistoryList(ActivityShare.getInvoice(activity), jsonArr.toString());
                    if (clientForSave != null) {
                        InvoiceDataRepository.getInstance(activity).updateClientString(ActivityShare.getInvoice(activity), ClientEntity.getJSONNFromEntity(clientForSave).toString());
                    }
                    // Records in AppPreferences that the document changed during sharing.
                    AppPreferences.setWasChangedInvoiceOrEstimateAfterShare(activity, true);
                    final String changedClientEmailInvoice = changedClientEmail;
                    // Toasts go through a main-looper Handler, so they reach the UI thread
                    // whichever thread delivers the reply.
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new InvoiceSentNotifier(this, changedClientEmailInvoice));
                } else {
                    EstimateDataRepository.getInstance(activity).updateHistoryList(ActivityShare.getEstimate(activity), jsonArr.toString());
                    if (clientForSave != null) {
                        EstimateDataRepository.getInstance(activity).updateClientString(ActivityShare.getEstimate(activity), ClientEntity.getJSONNFromEntity(clientForSave).toString());
                    }
                    AppPreferences.setWasChangedInvoiceOrEstimateAfterShare(activity, true);
                    final String changedClientEmailEstimate = changedClientEmail;
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new EstimateSentNotifier(this, changedClientEmailEstimate));
                }

                // Reload so the cached document holds the new history and snapshot. Otherwise a
                // second send would append to the old list and lose this entry.
                if (activity.getIntent().getExtras().getBoolean("started_from_invoice_or_estimate", true)) {
                    long invoiceId = AppPreferences.getActualInvoiceId(activity);
                    ActivityShare.setInvoice(activity, InvoiceDataRepository.getInstance(activity).loadInvoiceById(invoiceId));
                } else {
                    long estimateId = AppPreferences.getActualEstimateId(activity);
                    ActivityShare.setEstimate(activity, EstimateDataRepository.getInstance(activity).loadEstimateById(estimateId));
                }

            } else if (response.equals("Authorization failed") || response.contains("Account was deleted")) {

                // log in again, then repeat the upload
                final ResultCallback2 jsonCallback = new JsonResponseHandler(this);

                // The login reuses the device id and device info. JsonResponseHandler then resends
                // with the fields held here.
                final String deviceID = CryptoUtils.getDeviceId(activity);
                final String deviceInfo = CryptoUtils.getDeviceInfo(activity);

                // With a stored token and login email, the account logs in with its saved email
                // and password; otherwise a guest login is made.
                if (AppPreferences.getV5Token(activity).length() > 0 && AppPreferences.getDefaultEmailForLogin(activity).length() > 0) {
                    new ApiServer(activity).loginUser(
                            AppPreferences.getDefaultEmailForLogin(activity),
                            AppPreferences.getDefaultPassword(activity),
                            deviceID, deviceInfo, jsonCallback, true);
                } else {
                    new ApiServer(activity).loginGuest(deviceID, deviceID, deviceInfo, jsonCallback, true);
                }
            } else {
                // Limit checks run in the order letter_limit, Blocked country, daily_limit, and
                // the first match picks the dialog. Each dialog also logs a LETTER_LIMIT history
                // entry.
                if (response.contains("letter_limit")) {
                    ActivityShare.notifyEmailLimit(activity, email);
                } else if (response.contains("Blocked country")) {
                    ActivityShare.notifyBlockedCountry(activity, email);
                } else if (response.contains("daily_limit")) {
                    ActivityShare.notifyDailyLimit(activity, email);
                } else {
                    // Any other non-empty text shows the connection-problem toast, while an empty
                    // reply shows the internet-error toast.
                    if (response.length() > 0) {
                        try {
                            Handler uiHandler = new Handler(Looper.getMainLooper());
                            uiHandler.post(new ConnectionProblemNotifier(this));
                        } catch (Exception ignored) {
                        }
                    } else {
                        Handler uiHandler = new Handler(Looper.getMainLooper());
                        uiHandler.post(new EmptyResponseNotifier(this));
                    }
                }
            }
        } else {
            // A null reply also gets the internet-error toast.
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(new NullResponseNotifier(this));
        }

        return true;
    }
}
