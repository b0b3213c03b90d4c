/*
 * Handles the login answer that ShareCallback requested after an authorization failure. The
 * payload is the RSA-decrypted "data" field when present, otherwise the "result" object, otherwise
 * the whole response. A payload with a user id, access token and expiration time stores the new
 * token, its expiry and any purchase details, then resends the same email request with
 * SendResponseCallback.
 */
package com.cyvitia.zintego;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountInfo;
import unnamed.AppPreferences;
import unnamed.CryptoUtils;
import unnamed.ResultCallback2;
import unnamed.ApiServer;

class LoginResponseCallback
        implements ResultCallback2
{
    /**
     * Source of the activity and of the original request values used for the resend.
     */
    final ShareCallback shareCallback;

    LoginResponseCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    @Override
    public boolean onResult(String response)
    {
        try {
            // Stays empty when there is no "data" field, which sends the code to the "result"
            // fallback.
            String decryptedData = "";
            JSONObject payloadJson = new JSONObject(response);
            if (payloadJson.has("data"))
            {
                String dd = payloadJson.getString("data");
                decryptedData = CryptoUtils.decryptRsa(shareCallback.activity, dd);
            }
            try {
                // If the decrypted text is not valid JSON, a no-op is posted and the outer payload
                // is kept.
                if (decryptedData.length() > 0) {
                    JSONObject decryptedJSON = new JSONObject(decryptedData);
                    payloadJson = decryptedJSON;
                } else if (payloadJson.has("result")) {
                    payloadJson = payloadJson.getJSONObject("result");
                }
            } catch (Exception e) {
                new Handler(Looper.getMainLooper()).post(new DismissNoOpRunnable(this));
            }
            // Continues unless the payload has both "errors" and "device_info".
            if (payloadJson != null && (!payloadJson.has("errors") || !payloadJson.has("device_info"))) {
                if (payloadJson.has("user_id")) {
                    // A user id without a token or expiration returns quietly with no toast.
                    if (payloadJson.has("access_token") && payloadJson.has("expiration_time")) {
                        AppPreferences.setV5Token(shareCallback.activity, payloadJson.getString("access_token"));
                        long expirationTime = payloadJson.getLong("expiration_time");
                        // "current_time" must also be present, otherwise getLong throws and the
                        // JSON error branch runs.
                        long currentTime = payloadJson.getLong("current_time");
                        // Expiry is now plus half the server's remaining lifetime, with integer
                        // division before multiplying by 1000. For example, expiration 7200 and
                        // current 3600 give now + 1,800,000.
                        AppPreferences.setV5TokenExpTime(shareCallback.activity, System.currentTimeMillis() + ((expirationTime - currentTime) / 2 * 1000));
                        if (payloadJson.has("purchase")) {
                            // Purchase details are saved only when present.
                            JSONObject o = payloadJson.getJSONObject("purchase");
                            AccountInfo accountInfo = new AccountInfo(o);
                            accountInfo.save(shareCallback.activity);
                        }
                        // The resend reuses the original attachment list and message values from
                        // ShareCallback.
                        SendResponseCallback nextCallback = new SendResponseCallback(this);
                        (new ApiServer(shareCallback.activity)).sendEmail(shareCallback.attachments,
                                true,
                                nextCallback,
                                shareCallback.numberLabel,
                                shareCallback.businessName,
                                shareCallback.businessEmail,
                                shareCallback.businessAddress,
                                shareCallback.totalText,
                                shareCallback.currency,
                                shareCallback.language,
                                shareCallback.sendFlag,
                                shareCallback.estimateIdText);
                    }
                    return false;
                }
                // Reached when the payload has no user id.
                new Handler(Looper.getMainLooper()).post(new LoginProblemToastRunnable(this, payloadJson));
            }
        } catch (JSONException e) {
            // Malformed JSON or missing keys end up here.
            new Handler(Looper.getMainLooper()).post(new FailureNoOpRunnable(this));
            e.printStackTrace();
        }
        return false;
    }


}
