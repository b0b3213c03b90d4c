/*
 * Handles the login reply that SendCallback requests after an authorization failure, then repeats
 * the upload. It first unwraps the reply, either decrypting a data field with
 * CryptoUtils.decryptRsa or taking the nested result object. An object with errors and device_info
 * produces a toast with the decrypted login error. One with user_id, access_token and
 * expiration_time stores the token, any purchase info and an expiry. It then calls uploadImages
 * again with SendCallback's saved arguments and a SendResponseHandler. Without user_id, the raw
 * object is shown in a login-problem toast.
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

class JsonResponseHandler implements ResultCallback2 {
    /**
     * Source of the activity and of every argument for the repeated upload.
     */
    final SendCallback sendCallback;

    JsonResponseHandler(SendCallback sendCallback) {
        this.sendCallback = sendCallback;
    }

    /**
     * Returns false whatever the outcome; failures only post toasts or nothing.
     */
    @Override
    public boolean onResult(String response) {


        JSONObject jsonObjectData;

        String deviceInfo = "";

        try {
            jsonObjectData = new JSONObject(response);

            // An encrypted data field takes precedence over result. When it decrypts to non-empty
            // text, that text is parsed as the new object.
            if (jsonObjectData.has("data")) {
                deviceInfo = jsonObjectData.getString("data");
                deviceInfo = CryptoUtils.decryptRsa(sendCallback.activity, deviceInfo);
            }

            try {
                if (deviceInfo.length() > 0) {
                    jsonObjectData = new JSONObject(deviceInfo);
                } else {
                    // Without data, a nested result object replaces the outer one. With neither,
                    // the outer object is used as it stands.
                    if (jsonObjectData.has("result")) {
                        jsonObjectData = jsonObjectData.getJSONObject("result");
                    }
                }
            } catch (Exception e) {
                // A decrypted payload that is not JSON leaves the outer object in place, and
                // handling continues with it.
                System.out.println("!!! CODE 10 " + e.getMessage());

                Handler uiHandler = new Handler(Looper.getMainLooper());
                uiHandler.post(new JsonFallbackNoop(this));
            }

            if (jsonObjectData == null) {
                return false;
            }
            // Errors are reported only when device_info is present; its decrypted text becomes the
            // toast's argument.
            if (jsonObjectData.has("errors") && jsonObjectData.has("device_info")) {
                final String token = jsonObjectData.getString("device_info");
                final String errorJsonString = CryptoUtils.decryptRsa(sendCallback.activity, token);

                Handler uiHandler = new Handler(Looper.getMainLooper());
                uiHandler.post(new LoginErrorNotifier(this, errorJsonString));
            } else {
                if (jsonObjectData.has("user_id")) {

                    // A user_id without both access_token and expiration_time ends the handling
                    // silently.
                    if (jsonObjectData.has("access_token") && jsonObjectData.has("expiration_time")) {

                        AppPreferences.setV5Token(sendCallback.activity, jsonObjectData.getString("access_token"));

                        long exp = jsonObjectData.getLong("expiration_time");

                        // current_time must be present once expiration_time is. If it is missing,
                        // getLong throws, and the outer catch ends the handling after the token
                        // was already stored.
                        final long current = jsonObjectData.getLong("current_time");

                        if (jsonObjectData.has("purchase")) {
                            AccountInfo info = new AccountInfo(jsonObjectData.getJSONObject("purchase"));
                            info.save(sendCallback.activity);
                        }

                        // token is treated as expired after half of its lifetime
                        final long session = (exp - current) / 2;

                        // Worked example: expiration_time 1003600 and current_time 1000000 give a
                        // session of 1800. The stored expiry is then now plus 1,800,000 ms, so the
                        // two times are treated as seconds.
                        AppPreferences.setV5TokenExpTime(sendCallback.activity, System.currentTimeMillis() + (session * 1000));

                        // The repeated upload reports to SendResponseHandler. That handler has no
                        // login branch, so a second authorization failure does not start another
                        // login.
                        ResultCallback2 handler = new SendResponseHandler(this);

                        if (sendCallback.copyAvailable) {
                            new ApiServer(sendCallback.activity).uploadImages(sendCallback.pdfArray, true, handler, sendCallback.email, sendCallback.copyFlag, sendCallback.message, sendCallback.documentNumber,
                                    sendCallback.businessName, sendCallback.businessEmail, sendCallback.businessAddress, sendCallback.total, sendCallback.currency, sendCallback.language, sendCallback.isInvoice, sendCallback.entityId);
                        } else {
                            new ApiServer(sendCallback.activity).uploadImages(sendCallback.pdfArray, true, handler, sendCallback.email, sendCallback.copyFlag, sendCallback.message, sendCallback.documentNumber,
                                    sendCallback.businessName, sendCallback.businessEmail, sendCallback.businessAddress, sendCallback.total, sendCallback.currency, sendCallback.language, sendCallback.isInvoice, sendCallback.entityId);
                        }
                    }
                } else {

                    // With no user_id, the whole object as JSON text fills the login-problem
                    // message.
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new LoginProblemNotifier(this, jsonObjectData));
                }
            }
        } catch (JSONException e) {

            // Malformed reply JSON or a missing field ends the handling without any visible
            // message.
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(new ParseFailureNoop(this));
            System.out.println("!!! JSONException 1 " + e.getMessage());

            e.printStackTrace();
        }

        return false;
    }
}
