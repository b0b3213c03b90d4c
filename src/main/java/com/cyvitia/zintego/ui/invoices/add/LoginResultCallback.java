/*
 * Handles the server's reply to a re-login that SendResultCallback starts after an authorization
 * error, then retries the reminder send. The reply may carry an encrypted data field, which is
 * decrypted and parsed, or a result object, which is unwrapped. A reply with errors and
 * device_info shows a device problem toast. A reply with user_id and a token stores the token, its
 * expiry and any purchase info. It then calls sendReminder again with the values kept in the
 * SendResultCallback and hands the answer to SendEmailResultCallback.
 */
package com.cyvitia.zintego.ui.invoices.add;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountInfo;
import unnamed.AppPreferences;
import unnamed.CryptoUtils;
import unnamed.ResultCallback2;
import unnamed.ApiServer;

class LoginResultCallback
        implements ResultCallback2 {

    /**
     * Source of the fragment and of every value needed to repeat the reminder send.
     */
    final SendResultCallback callback;

    LoginResultCallback(SendResultCallback callback) {

        this.callback = callback;
    }

    /**
     * Выполняет содержимое Callback.
     *
     * @param result объект, используемый в Callback.
     */
    @Override
    public boolean onResult(String result) {

        JSONObject object;
        try {

            String decrypted = "";
            object = new JSONObject(result);
            // When data is present, its decrypted text becomes the payload below. Otherwise
            // decrypted stays empty and the plain reply is used.
            if (object.has("data")) {

                String val =
                        object.getString("data");
                decrypted = CryptoUtils.decryptRsa(
                        callback.fragment
                                .requireContext(),
                        val
                );
            }
            // If the decrypted text or the result member cannot be parsed, the error is logged and
            // object keeps the whole parsed reply, so the checks below run on that.
            try {

                if (decrypted.length() > 0) {

                    object = new JSONObject(decrypted);
                } else if (object.has("result")) {

                    object = object.getJSONObject("result");
                }
            } catch (Exception e) {

                System.out.println("!!! CODE 10 " + e.getMessage());
                new Handler(Looper.getMainLooper()).post(
                        new EmptyRunnable(this)
                );
            }

            if (object != null) {

                // Errors together with device_info are checked first, so such a reply never
                // reaches the token branch, even if it also has user_id.
                if (object.has("errors") &&
                        object.has("device_info")) {
                    String val =
                            object.getString("device_info");
                    final String info =
                            CryptoUtils.decryptRsa(
                                    callback.fragment
                                            .getActivity(),
                                    val
                            );

                    new Handler(Looper.getMainLooper()).post(
                            new ShowDeviceInfoProblem(this, info)
                    );
                }
                // Если залогинились как пользователь, то отправляем письмо
                else if (object.has("user_id")) {
                    // A reply with user_id but without access_token or expiration_time does
                    // nothing: no token is stored, no toast is shown and no send is retried.
                    if (object.has("access_token") &&
                            object.has("expiration_time")) {

                        AppPreferences.setV5Token(
                                callback.fragment.requireContext(),
                                object.getString("access_token")
                        );
                        // current_time is read with getLong, so a reply without it throws
                        // JSONException into the outer catch after the token has already been
                        // saved.
                        long v5ExpTime =
                                object.getLong("expiration_time");
                        long v5CurrTime =
                                object.getLong("current_time");

                        // Обновляем информацию о подписке,
                        // если она отображается в ответе от сервера
                        if (object.has("purchase")) {

                            JSONObject purchase =
                                    object.getJSONObject("purchase");
                            AccountInfo accountInfo =
                                    new AccountInfo(purchase);
                            accountInfo
                                    .save(callback.fragment.requireContext());
                        }

                        // The expiry is set to half the lifetime the server reports, counted from
                        // the device clock, with both times taken as seconds. For example,
                        // expiration_time 7200 and current_time 3600 give (3600 / 2) * 1000 =
                        // 1,800,000 ms, so the token counts as expiring 30 minutes from now.
                        // Integer division drops half a second from an odd difference.
                        AppPreferences.setV5TokenExpTime(
                                callback.fragment.requireContext(),
                                System.currentTimeMillis() +
                                        (v5ExpTime - v5CurrTime) / 2L * 1000L
                        );

                        SendEmailResultCallback sendCallback =
                                new SendEmailResultCallback(this);

                        // The raw login reply is passed through as one of the sendReminder
                        // arguments. The answer goes to SendEmailResultCallback rather than back
                        // here, and that class has no login branch.
                        new ApiServer(
                                callback.fragment.requireContext()
                            )
                                .sendReminder(
                                        callback.payload,
                                        true,
                                        sendCallback,
                                        callback.email,
                                        callback.detail1,
                                        result,
                                        callback.detail2,
                                        callback.detail3,
                                        callback.detail4,
                                        callback.detail5,
                                        callback.detail6,
                                        callback.detail7,
                                        callback.detail8,
                                        Boolean.TRUE,
                                        callback.count
                                );
                    }
                } else {

                    new Handler(Looper.getMainLooper()).post(
                            new ShowLoginResponseError(this, object)
                    );
                }
            }
        } catch (JSONException e) {
            new Handler(Looper.getMainLooper()).post(
                    new ShowParseErrorToast(this, e)
            );
            e.printStackTrace();
        }

        return false;
    }
}
