/*
 * First callback for the email upload started by uploadAndSendEstimate. The fields hold the
 * message values, the attachment list and shared one-element holders, so the re-login chain can
 * resend and every callback sees the reloaded estimate. A null answer gets an internet-error
 * toast. An answer containing the "send" key shares the link. "Authorization failed", or text
 * containing "Account was deleted", triggers a login whose answer goes to LoginResponseCallback.
 * Anything else gets the internet-error toast. UI work is posted to the main looper.
 */
package com.cyvitia.zintego;

import android.os.Handler;
import android.os.Looper;

import com.cyvitia.zintego.data.ClientEntity;
import com.cyvitia.zintego.data.EstimateDataRepository;
import com.cyvitia.zintego.data.EstimateEntity;
import com.cyvitia.zintego.data.InvoiceEntity;
import com.cyvitia.zintego.helpers.HistoryEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPreferences;
import unnamed.CryptoUtils;
import unnamed.HistoryEntry;
import unnamed.ResultCallback2;
import unnamed.ApiServer;

class ShareCallback
        implements ResultCallback2
{
    /**
     * Activity that receives shareEstimateLink and onSharingChanged; the toast runnables also use
     * it as their context.
     */
    final ActivityAddEstimate activity;
    final String numberLabel;
    final String businessName;
    final String businessEmail;
    final String businessAddress;
    final String totalText;
    final String currency;
    final String language;
    final Boolean sendFlag;
    final String estimateIdText;
    /**
     * One-element holders shared with the activity's upload and with later callbacks; slot 0 is
     * replaced after a successful send.
     */
    final InvoiceEntity[] invoiceHolder;
    final EstimateEntity[] estimateHolder;
    /**
     * Attachment list reused unchanged when the login chain resends.
     */
    final JSONArray attachments;

    ShareCallback(ActivityAddEstimate activity, String numberLabel, String businessName, String businessEmail,
                  String businessAddress, String totalText, String currency, String language,
                  Boolean sendFlag, String estimateIdText, InvoiceEntity[] invoiceHolder,
                  EstimateEntity[] estimateHolder, JSONArray attachments) {
        this.activity = activity;
        this.numberLabel = numberLabel;
        this.businessName = businessName;
        this.businessEmail = businessEmail;
        this.businessAddress = businessAddress;
        this.totalText = totalText;
        this.currency = currency;
        this.language = language;
        this.sendFlag = sendFlag;
        this.estimateIdText = estimateIdText;
        this.invoiceHolder = invoiceHolder;
        this.estimateHolder = estimateHolder;
        this.attachments = attachments;
    }

    @Override
    public boolean onResult(String result)
    {
        // A null answer is treated as a network failure.
        if (result != null)
        {
            // Success is detected by the raw substring {"send":; the link id is then read from the
            // "send" key.
            if (result.contains("{\"send\":"))
            {
                JSONArray historyJO;
                historyJO = new JSONArray();

                try {
                    JSONObject root = new JSONObject(result);
                    String linkId = root.getString("send");
                    activity.shareEstimateLink(numberLabel, businessName, businessEmail,
                            businessAddress, totalText, currency, language, sendFlag, estimateIdText, linkId);
                    // The history array starts empty and is parsed from the estimate when it has
                    // one.
                    if (estimateHolder[0].getHistoryList() != null && estimateHolder[0].getHistoryList().length() > 0) {
                        historyJO = new JSONArray(estimateHolder[0].getHistoryList());
                    }
                    if (estimateHolder[0].getClientString() != null && estimateHolder[0].getClientString().length() > 0) {
                        JSONObject clientJO = new JSONObject(estimateHolder[0].getClientString());
                        ClientEntity.getClientEntity(clientJO);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Appends a SEND_CHOOSER entry with the current time to the history array built
                // above.
                historyJO.put(new HistoryEntry(System.currentTimeMillis(), "", HistoryEvent.SEND_CHOOSER).toJson());
                AppPreferences.setWasChangedInvoiceOrEstimateAfterShare(activity, true);
                new Handler(Looper.getMainLooper()).post(new ChooserToastRunnable(this));

                // The holder is reloaded by the actual estimate id so later callbacks see the
                // current record.
                long actualId = AppPreferences.getActualEstimateId(activity);
                estimateHolder[0] = EstimateDataRepository.getInstance(activity).loadEstimateById(actualId);
            }
            else if (!result.equals("Authorization failed") && !result.contains("Account was deleted"))
            {
                // Any other non-empty answer gets the internet-error toast.
                new Handler(Looper.getMainLooper()).post(new InternetErrorToastRunnable(this));
            }
            else
            {
                // authorization is not valid: log in again, then resend
                LoginResponseCallback loginCallback = new LoginResponseCallback(this);
                // The device id and device info come from CryptoUtils for the login request.
                final String deviceId = CryptoUtils.getDeviceId(activity);
                final String deviceInfo = CryptoUtils.getDeviceInfo(activity);
                // A stored token and login email allow a user login with the saved credentials.
                // Otherwise a guest login is made, with the device id passed twice.
                if (AppPreferences.getV5Token(activity).length() > 0 && AppPreferences.getDefaultEmailForLogin(activity).length() > 0)
                {
                    (new ApiServer(activity)).loginUser(AppPreferences.getDefaultEmailForLogin(activity), AppPreferences.getDefaultPassword(activity), deviceId, deviceInfo, loginCallback, true);
                }
                else
                {
                    (new ApiServer(activity)).loginGuest(deviceId, deviceId, deviceInfo, loginCallback, true);
                }
            }
        }
        else
        {
            (new Handler(Looper.getMainLooper())).post(new NullResponseToastRunnable(this));
        }
        return true;
    }


}
