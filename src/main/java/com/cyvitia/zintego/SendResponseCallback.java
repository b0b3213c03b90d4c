/*
 * Handles the answer to the email request that was resent after a re-login. A result containing
 * the "send" key shares the link, marks the document as changed after sharing, toasts on the main
 * thread and reloads the estimate holder. Any other non-empty answer is shown raw. Unlike
 * ShareCallback, it adds no history entry and never logs in again.
 */
package com.cyvitia.zintego;

import android.os.Handler;
import android.os.Looper;

import com.cyvitia.zintego.data.ClientEntity;
import com.cyvitia.zintego.data.EstimateDataRepository;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPreferences;
import unnamed.ResultCallback2;

class SendResponseCallback
        implements ResultCallback2
{
    final LoginResponseCallback loginCallback;

    SendResponseCallback(LoginResponseCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public boolean onResult(String result)
    {
        // Success is detected by the raw substring {"send":, so the JSON is parsed only after that
        // match.
        if (result!=null && result.contains("{\"send\":"))
        {
            JSONArray historyJO;
            historyJO = new JSONArray();

            try {
                JSONObject root = new JSONObject(result);
                // The link id is the string under "send" and is passed to shareEstimateLink with
                // the stored message values.
                String linkId = root.getString("send");
                ShareCallback shareCallback = loginCallback.shareCallback;
                shareCallback.activity.shareEstimateLink(shareCallback.numberLabel, shareCallback.businessName,
                        shareCallback.businessEmail, shareCallback.businessAddress, shareCallback.totalText, shareCallback.currency,
                        shareCallback.language, shareCallback.sendFlag, shareCallback.estimateIdText, linkId);
                if (shareCallback.estimateHolder[0].getHistoryList() != null && shareCallback.estimateHolder[0].getHistoryList().length() > 0) {
                    historyJO = new JSONArray(shareCallback.estimateHolder[0].getHistoryList());
                }
                if (shareCallback.estimateHolder[0].getClientString() != null && shareCallback.estimateHolder[0].getClientString().length() > 0) {
                    JSONObject clientJO = new JSONObject(shareCallback.estimateHolder[0].getClientString());
                    ClientEntity.getClientEntity(clientJO);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Set even when parsing above failed.
            AppPreferences.setWasChangedInvoiceOrEstimateAfterShare(loginCallback.shareCallback.activity, true);
            new Handler(Looper.getMainLooper()).post(new NestedChooserToastRunnable(this));

            // The shared holder is replaced with a fresh load by the actual estimate id, so later
            // callbacks see the current record.
            long actualId = AppPreferences.getActualEstimateId(loginCallback.shareCallback.activity);
            loginCallback.shareCallback.estimateHolder[0] = EstimateDataRepository.getInstance(loginCallback.shareCallback.activity).loadEstimateById(actualId);
        }
        else if (result != null && result.length()>0)
        {
            try {
                // Any other non-empty answer is toasted as is; null or empty answers do nothing.
                new Handler(Looper.getMainLooper()).post(new ShowResultToastRunnable(this, result));
            } catch (Exception ex) {
            }
        }
        return false;
    }


}
