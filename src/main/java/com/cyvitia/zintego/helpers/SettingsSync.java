/*
 * Downloads the subscription plan list from the server, logs in again when authorization fails,
 * and stores the sorted plans in numbered preference slots. requestSettings enters fetchSettings,
 * which calls fetchSubscriptions with handleSettingsResponse as its callback. On "Authorization
 * failed" that handler calls login, whose reply passes through handleLoginResponse and
 * handleLoginResult; these save the token and call fetchSettings once more. The static
 * settingsRequested flag links these paths so that each login causes at most one follow-up fetch
 * until requestSettings clears it. The static toast keeps no-internet messages from stacking.
 */
package com.cyvitia.zintego.helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cyvitia.zintego.ZintegoApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountInfo;
import unnamed.AppPreferences;
import unnamed.CryptoUtils;
import unnamed.ResultCallback2;
import unnamed.StringResourceIds;
import unnamed.ApiServer;

public class SettingsSync {

    /**
     * Set by fetchSettings from its last argument, which is false from requestSettings and true
     * from the post-login fetch; handleLoginResult fetches only while it is false.
     */
    private static boolean settingsRequested;
    private static android.widget.Toast toast;

    /**
     * Uses the saved email and password only when both a token and a default email are stored;
     * otherwise it logs in as a guest with the device id. addAdditionalFields passes through
     * unchanged and comes back as the additional-fields argument of the follow-up fetch.
     */
    private static void login(Context context,  ResultCallback2 resultCallback2, boolean addAdditionalFields) {

        ResultCallback2 resultCallback = (resultToHandle) -> {
            return handleLoginResponse(context,  resultCallback2,  addAdditionalFields,  resultToHandle);
        };
        String deviceId = CryptoUtils.getDeviceId(context);
        String deviceInfo = CryptoUtils.getDeviceInfo(context);
        if (AppPreferences.getV5Token(context).length() > 0 && AppPreferences.getDefaultEmailForLogin(context).length() > 0) {
            ApiServer zintegoServer = new ApiServer(context);
            zintegoServer.loginUser(AppPreferences.getDefaultEmailForLogin(context), AppPreferences.getDefaultPassword(context), deviceId, deviceInfo, resultCallback, false);
        } else {
            ApiServer zintegoServer = new ApiServer(context);
            zintegoServer.loginGuest(deviceId, deviceId, deviceInfo, resultCallback, true);
        }
    }

    /**
     * An object with errors and device_info is only logged, one with user_id, access_token and
     * expiration_time is stored, and anything else is dropped without calling the callback.
     */
    private static void handleLoginResult(JSONObject data, Context context,  ResultCallback2 resultCallback,  boolean needSyncSettings) {
        try {
            if (data.has("errors") && data.has("device_info")) {
                System.out.println("!!! handleLoginResult error " + data);
            } else if (data.has("user_id") && data.has("access_token") && data.has("expiration_time")) {
                AppPreferences.setAccountDeletedOnServer(context, false);
                // The token is saved before current_time is read, so a reply without current_time
                // keeps the new token but throws before the expiry is set and before settings are
                // fetched.
                AppPreferences.setV5Token(context, data.getString("access_token"));
                long expirationTime = data.getLong("expiration_time");
                // Both times are in server seconds, and only their difference is used, added to
                // the local clock. Example: expiration_time 10000 and current_time 2799 differ by
                // 7201 s; integer halving gives 3600 s, so the expiry becomes now plus 3,600,000
                // ms.
                long currentTimeSe = data.getLong("current_time");
                if (data.has("purchase")) {
                    AccountInfo accountInfo = new AccountInfo(data.getJSONObject("purchase"));
                    accountInfo.save(context);
                }
                // token is treated as expired halfway through its server-side lifetime
                AppPreferences.setV5TokenExpTime(context,
                        System.currentTimeMillis() + ((expirationTime - currentTimeSe) / 2L * 1000L));
                // Setting the flag before fetching makes later logins skip the fetch until
                // requestSettings resets it.
                if (!settingsRequested) {
                    settingsRequested = true;
                    fetchSettings( context, needSyncSettings, resultCallback, true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns false. When the reply has a data field, it is RSA-decrypted and parsed;
     * otherwise a nested result object is used, and if that fails too, the outer object is passed
     * on as is. Text that does not parse ends here and leaves the stored token untouched.
     */
    private static boolean handleLoginResponse(Context context,  ResultCallback2 resultCallback2,  boolean addAdditionalFields,  String resultToHandle) {
        String decrypted = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(resultToHandle);
            if (jsonObject.has("data")) {
                decrypted = CryptoUtils.decryptRsa(context, jsonObject.getString("data"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        try {
            if (decrypted.length() > 0) {
                jsonObject = new JSONObject(decrypted);
            } else if (jsonObject.has("result")) {
                jsonObject = jsonObject.getJSONObject("result");
            }
        } catch (Exception ignored) { }
        if (jsonObject ==  null) return false;
        handleLoginResult(jsonObject, context,  resultCallback2,  addAdditionalFields);
        return false;
    }

    /**
     * Forwards to fetchSettings unchanged, so the delayed call rechecks the purchase window.
     */
    private static void retryLater(Context context, boolean addAdditionalFields, ResultCallback2 resultCallback, boolean allNeedSyncAdditionalFields) {
        fetchSettings(context, addAdditionalFields, resultCallback, allNeedSyncAdditionalFields);
    }

    /**
     * Always returns false; the outcome reaches the caller as the string "true" or "false" through
     * resultCallback.
     */
    private static boolean handleSettingsResponse(Context context,  ResultCallback2 resultCallback,  boolean addAdditionalFields,  String resultToHandle) {
        // The follow-up fetch after this login gets the same callback, so a caller may see "false"
        // now and "true" later.
        if (resultToHandle.equals("Authorization failed")) {
            login(context, resultCallback, addAdditionalFields);
            if (resultCallback != null) resultCallback.onResult("false");
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(resultToHandle);
            JSONObject resp = jsonObject;
            try {
                if (jsonObject.has("result"))
                    jsonObject = jsonObject.getJSONObject("result");
            } catch (Exception ignored) { }
            // The payload is read from the top-level data field and AES-decrypted into a JSON
            // array with one object per plan.
            if (jsonObject != null && jsonObject.has("data")) {
                String decrypted = CryptoUtils.decryptAes(resp.getString("data"));
                JSONArray array = new JSONArray(decrypted);
                ArrayList<TariffPlan> found = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject d = array.getJSONObject(i);
                    // A plan missing a required key makes the constructor throw RuntimeException,
                    // which the JSONException handler below does not catch.
                    TariffPlan tp = new TariffPlan(d);
                    found.add(tp);
                }
                ArrayList<TariffPlan> plans = sortPlans(found, context);
                // the first three plans are always stored, the next three only when active
                for (int i = 0; i < plans.size(); i++) {
                    // Plans past the sixth are never written, and an inactive plan at index 3 to 5
                    // leaves whatever that slot held before.
                    if (i < 3)
                        plans.get(i).save(context, i);
                    else if (i < 6) {
                        if (plans.get(i).isActive())
                            plans.get(i).save(context, i);
                    }
                }
                if (resultCallback != null) resultCallback.onResult("true");
            } else if (resultCallback != null) resultCallback.onResult("false");

        } catch (JSONException e) {
            // A malformed reply or plan array shows a connection-problem toast and reports
            // "false".
            Toast.makeText(context, context.getResources().getString(StringResourceIds.txt_connection_problem), Toast.LENGTH_LONG).show();
            System.out.println("!!! postForSettings 2 error " + e.getMessage());
            e.printStackTrace();
            if (resultCallback != null) resultCallback.onResult("false");
        }
        return false;
    }

    /**
     * Passing false as the last argument clears settingsRequested, so a login caused by this
     * request may fetch once more.
     */
    public static void requestSettings(Context context,boolean allNeedSyncAdditionalFields, ResultCallback2 resultCallback) {
        SettingsSync.fetchSettings(context, allNeedSyncAdditionalFields, resultCallback, false);

    }

    public static void fetchSettings(Context context, boolean allNeedSyncAdditionalFields, ResultCallback2 resultCallback, boolean allNeedSyncSettings) {
        // The fetch is postponed by 3 s when it falls within 3 s after the recorded purchase time.
        // Example: with a purchase at 10,000 ms and now at 11,500 ms, the retry runs at 14,500 ms,
        // which is past the window's end at 13,000 ms, so it proceeds.
        if (ZintegoApplication.getPurchaseTime() <= System.currentTimeMillis() && ZintegoApplication.getPurchaseTime() + 3000L > System.currentTimeMillis()){
            new Handler(Looper.getMainLooper()).postDelayed(() -> retryLater(context, allNeedSyncAdditionalFields, resultCallback, allNeedSyncSettings), 3000L);
            return;
        }
        // The flag is reset here, not in the delayed branch, so a postponed call leaves it
        // unchanged until the call actually runs.
        settingsRequested = allNeedSyncSettings;
        if (CryptoUtils.isNetworkConnected(context)) {
            ResultCallback2 rc2 = (resultToHandle) -> {
                return handleSettingsResponse(context, resultCallback,  allNeedSyncAdditionalFields,  resultToHandle);
            };
            ApiServer zintegoServer = new ApiServer(context);
            zintegoServer.fetchSubscriptions(rc2, allNeedSyncAdditionalFields);

        } else {
            // Offline, resultCallback is never called. A new toast appears only when none is
            // visible, and a stale one is cancelled first.
            if (toast == null || toast.getView() == null || !toast.getView().isShown()) {
                if (toast != null && toast.getView() != null) {
                    toast.cancel();
                    toast = null;
                }
                toast = Toast.makeText(context, context.getResources().getString(StringResourceIds.txt_no_internet), Toast.LENGTH_LONG);
                toast.show();
            }
        }

    }


    /**
     * Insertion sort. An active plan whose product id is not "default" goes before the first
     * stored plan that is inactive, or active with a higher pos. Any other plan skips every active
     * stored plan and goes before the first inactive one with a higher pos. A plan that finds no
     * slot is appended. Example: A (pos 2, active), B (pos 1, inactive), C (pos 1, active) yields
     * C, A, B.
     */
    private static ArrayList<TariffPlan> sortPlans(ArrayList<TariffPlan> unsorted, Context context) {
        ArrayList<TariffPlan> sorted = new ArrayList<>();
        for (int i = 0; i < unsorted.size(); i++) {
            boolean added = false;
            int posU = unsorted.get(i).getPos();
            boolean isActiveU = unsorted.get(i).isActive();
            boolean isDefaultU = unsorted.get(i).getProductId().equals("default");
            // The default plan's invoice and estimate counts are stored, and TariffPlan.load uses
            // them for its placeholder plan.
            if (isDefaultU) {
                AppPreferences.setLastSubscriptionInvoicesCountDefault(context, unsorted.get(i).getInvoicesCount());
                AppPreferences.setLastSubscriptionEstimatesCountDefault(context, unsorted.get(i).getEstimatesCount());
            }
            int rightPos = -1;
            for (int j = 0; j < sorted.size() && rightPos == -1; j++) {
                int posS = sorted.get(j).getPos();
                boolean isActiveS = sorted.get(j).isActive();
                if (isActiveS) {
                    if (isActiveU && !isDefaultU) {
                        if (posS > posU) rightPos = j;
                    }
                } else {
                    if (isActiveU && !isDefaultU) rightPos = j;
                    else {
                        if (posS > posU) rightPos = j;
                    }
                }
            }
            if (rightPos != -1 ) {
                sorted.add(rightPos, unsorted.get(i));
                added = true;
            }
            if (!added) {
                sorted.add(sorted.size(), unsorted.get(i));
            }
        }
        return sorted;
    }

}
