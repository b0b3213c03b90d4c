/*
 * Handles push messaging for the app in two ways. When a new registration token arrives, it stores
 * the token and resends it to the server through verifyAccount; if the server rejects the account,
 * the app logs in again as a user or a guest, stores any fresh access token, and sends the push
 * token once more. An "opened" data message adds an OPENED entry to the matching invoice or
 * estimate history. It also posts a local notification that opens MainActivity. The channel id and
 * notification id fields are shared by channel creation and posting.
 */
package com.cyvitia.zintego.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cyvitia.zintego.MainActivity;
import com.cyvitia.zintego.data.EstimateDataRepository;
import com.cyvitia.zintego.data.EstimateEntity;
import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.InvoiceEntity;
import com.cyvitia.zintego.helpers.HistoryEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountInfo;
import unnamed.AppPreferences;
import unnamed.CryptoUtils;
import com.cyvitia.zintego.R;
import unnamed.HistoryEntry;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import unnamed.ResultCallback2;
import unnamed.StringResourceIds;
import unnamed.ApiServer;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Used both to create the channel and to build the notification. On Android O and later, a
     * notification only shows on a channel that exists, so the two uses must match.
     */
    private String channelId = "NOTIFICATION_SHARE";
    /**
     * A fixed id means each new "opened" notification replaces the previous one if it is still
     * showing.
     */
    private int notificationId = 112;

    private void ensureNotificationChannel() {
        // Notification channels exist only from API 26. Older builds skip this and post without a
        // channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String name = getString(StringResourceIds.notification_channel_name);
            String description = getString(StringResourceIds.notification_channel_description);
            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // The channel is created only while the app's notifications are enabled. The later
            // notify call checks the same condition.
            if (notificationManager.areNotificationsEnabled()) {
                // Creating a channel whose id already exists does not add a second channel, so
                // calling this before every post is harmless.
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    public void onNewToken(String s) {
        // The new token is stored under two separate preference keys before anything is sent.
        AppPreferences.setLastFirebaseToken(getApplicationContext(), s);
        AppPreferences.setLastSavedFirebaseToken(getApplicationContext(), s);
        // The token is sent only for a logged-in user, meaning a non-empty access token and a
        // default email, or for a guest with a non-negative id. Otherwise it is only stored.
        if ((AppPreferences.getV5Token(this).length() > 0 && AppPreferences.getDefaultEmailForLogin(this).length() > 0) || AppPreferences.getGuestId(this) >= 0) {
            verifyAccount(s);
        }
    }

    private void verifyAccount(String fbToken) {
        ResultCallback2 onFirebaseTokenVerifyAccountResponse = new ResultCallback2() {
            @Override
            public boolean onResult(String response) {
                // Only three rejection texts start a new login. "Authorization failed" must match
                // exactly, while the other two may appear anywhere in the response. A null or any
                // other response goes straight to returning true.
                if (response != null && (response.equals("Authorization failed") || response.contains("Authentication failed") || response.contains("Account was deleted"))) {
                    ResultCallback2 onTryLoginResponse = new ResultCallback2() {
                        @Override
                        public boolean onResult(String response2) {

                            JSONObject js;
                            String decrypted2;
                            try {
                                // The raw response is parsed first. A "data" field holds an
                                // RSA-encrypted payload that is decrypted here; without that field
                                // the decrypted text stays empty.
                                js = new JSONObject(response2);

                                if (js.has("data")) {
                                    String responseFields2 = js.getString("data");
                                    decrypted2 = CryptoUtils.decryptRsa(getApplicationContext(), responseFields2);
                                } else {
                                    decrypted2 = "";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A login response that is not JSON ends the callback with nothing
                                // stored.
                                return false;
                            }
                            JSONObject jsResp2 = js;

                            // The payload is chosen in this order: the decrypted text if it is
                            // non-empty, then the "result" object, then the raw response object.
                            try {
                                if (decrypted2.length() > 0) {
                                    jsResp2 = new JSONObject(decrypted2);
                                } else if (js.has("result")) {
                                    jsResp2 = js.getJSONObject("result");
                                }
                            } catch (Exception e) {
                                // If the payload cannot be parsed, jsResp2 stays as the raw
                                // response and is still checked below.
                                System.out.println("!!! CODE 10 " + e.getMessage());
                                // decrypted data or result could not be parsed
                            }

                            try {
                                if (jsResp2 != null) {
                                    // "errors" together with "device_info" is checked before
                                    // "user_id", so such a response stores nothing even if it also
                                    // has a user id.
                                    if (jsResp2.has("errors") && jsResp2.has("device_info")) {
                                        // errors together with device info: nothing is stored
                                    } else if (jsResp2.has("user_id")) {
                                        // The token, purchase info and expiry are stored only when
                                        // the response carries both access_token and
                                        // expiration_time.
                                        if (jsResp2.has("access_token") && jsResp2.has("expiration_time")) {
                                            AppPreferences.setV5Token(getApplicationContext(), jsResp2.getString("access_token"));
                                            long expTime = jsResp2.getLong("expiration_time");
                                            long currTime = jsResp2.getLong("current_time");
                                            if (jsResp2.has("purchase")) {
                                                JSONObject j2 = jsResp2.getJSONObject("purchase");
                                                AccountInfo pa = new AccountInfo(j2);
                                                pa.save(getApplicationContext());
                                            }

                                            // The local expiry is set at half of the server's
                                            // remaining lifetime, in milliseconds. For example,
                                            // expiration 7200 and current 3600 leave 3600 s, half
                                            // is 1800, so the expiry is now plus 1,800,000 ms.
                                            // Integer division drops a spare second, so 3601 also
                                            // gives 1800.
                                            AppPreferences.setV5TokenExpTime(getApplicationContext(), System.currentTimeMillis() + (expTime - currTime) / 2 * 1000);

                                            // Clears the stored token field before the push token
                                            // is sent again.
                                            AppPreferences.setFirebaseToken(getApplicationContext(), "");

                                            ApiServer zs2 = new ApiServer(getApplicationContext());
                                            // This resend passes a null callback, so its response
                                            // is not examined and cannot start another login
                                            // round.
                                            zs2.sendFirebaseToken(fbToken, null);
                                        }

                                    } else if (jsResp2.has("errors") && jsResp2.toString().contains("No such account")) {
                                        // Marks the account as deleted on the server. It is
                                        // reached only for a response with errors, no user_id, and
                                        // the text "No such account" anywhere in its JSON.
                                        AppPreferences.setAccountDeletedOnServer(getApplicationContext(), true);
                                        // the server does not know this account
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            return false;
                        }
                    };

                    String deviceId = CryptoUtils.getDeviceId(getApplicationContext());
                    String deviceInfo = CryptoUtils.getDeviceInfo(getApplicationContext());

                    // A user login needs both a stored access token and a default email; anything
                    // else falls back to a guest login. The guest call passes the device id for
                    // both of its first two arguments.
                    if (AppPreferences.getV5Token(getApplicationContext()).length() > 0 && AppPreferences.getDefaultEmailForLogin(getApplicationContext()).length() > 0) {
                        new ApiServer(getApplicationContext()).loginUser(AppPreferences.getDefaultEmailForLogin(getApplicationContext()),
                                AppPreferences.getDefaultPassword(getApplicationContext()), deviceId, deviceInfo, onTryLoginResponse, false);
                    } else {
                        new ApiServer(getApplicationContext()).loginGuest(deviceId, deviceId, deviceInfo, onTryLoginResponse, false);
                    }
                }

                // The callback returns true for every response, including null and rejections.
                return true;
            }
        };

        ApiServer apiServer = new ApiServer(getApplicationContext());
        // The token goes to the server first. Only the callback above decides whether a new login
        // follows.
        apiServer.sendFirebaseToken(fbToken, onFirebaseTokenVerifyAccountResponse);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String title = "";
        // Only data messages with status "opened" and all three keys client_name, unique_id and
        // is_invoice change history or post a notification.
        if (remoteMessage.getData().size() > 0) {
            if (remoteMessage.getData().containsKey("status")) {
                if (remoteMessage.getData().get("status").equals("opened")) {
                    if (remoteMessage.getData().containsKey("client_name") && remoteMessage.getData().containsKey("unique_id")
                            && remoteMessage.getData().containsKey("is_invoice")) {
                        String clientName = remoteMessage.getData().get("client_name");
                        // A unique_id that is not a number makes parseLong throw a
                        // NumberFormatException, which is not caught in this method.
                        long uniqueId = Long.parseLong(remoteMessage.getData().get("unique_id"));
                        // "1" or "true" selects the invoice branch. Any other value is treated as
                        // an estimate.
                        boolean isInv = remoteMessage.getData().get("is_invoice").equals("1") || remoteMessage.getData().get("is_invoice").equals("true");

                        if (isInv) {
                            HistoryEntry entry = new HistoryEntry(System.currentTimeMillis(), clientName, HistoryEvent.OPENED);
                            InvoiceEntity invoice = InvoiceDataRepository.getInstance(this).loadInvoiceById(uniqueId);
                            // For an unknown id, no history is written, the title stays empty
                            // and no notification is posted below.
                            if (invoice != null) {
                                // The title joins the texts with spaces. For prefix "INV", number
                                // 7 and client "Ann" it reads your_invoice, then "INV7", then
                                // your_was_opened, then "Ann".
                                title = getString(StringResourceIds.your_invoice) + " " + invoice.getFixPrefix() + invoice.getNumber() + " " + getString(StringResourceIds.your_was_opened) + " " + entry.getName();
                                // A client name of exactly CHOOSER, Chooser or chooser uses
                                // your_was_opened2 and leaves the name out.
                                if (entry.getName().equals("CHOOSER") || entry.getName().equals("Chooser") || entry.getName().equals("chooser")) {
                                    title = getString(StringResourceIds.your_invoice) + " " + invoice.getFixPrefix() + invoice.getNumber() + " " + getString(StringResourceIds.your_was_opened2);
                                }

                                JSONObject jsonHistoryEntry = entry.toJson();
                                JSONArray jsonHistoryArray = new JSONArray();
                                try {
                                    // If the stored history is malformed, the error is logged and
                                    // the history is rewritten as an array holding only the new
                                    // entry.
                                    if (invoice.getHistoryList() != null && invoice.getHistoryList().length() > 0) {
                                        jsonHistoryArray = new JSONArray(invoice.getHistoryList());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                jsonHistoryArray.put(jsonHistoryEntry);

                                InvoiceDataRepository.getInstance(this).updateHistoryList(invoice, jsonHistoryArray.toString());
                            }
                        } else {
                            // The estimate branch mirrors the invoice one, using the estimate
                            // texts and repository. An unknown id likewise leaves the title empty
                            // and writes nothing.
                            HistoryEntry entry = new HistoryEntry(System.currentTimeMillis(), clientName, HistoryEvent.OPENED);
                            EstimateEntity estimate = EstimateDataRepository.getInstance(this).loadEstimateById(uniqueId);
                            if (estimate != null) {
                                title = getString(StringResourceIds.your_estimate) + " " + estimate.getFixPrefix() + estimate.getNumber() + " " + getString(StringResourceIds.your_was_opened) + " " + entry.getName();
                                if (entry.getName().equals("CHOOSER") || entry.getName().equals("Chooser") || entry.getName().equals("chooser")) {
                                    title = getString(StringResourceIds.your_estimate) + " " + estimate.getFixPrefix() + estimate.getNumber() + " " + getString(StringResourceIds.your_was_opened2);
                                }
                                JSONObject jsonHistoryEntry = entry.toJson();
                                JSONArray jsonHistoryArray = new JSONArray();
                                try {
                                    if (estimate.getHistoryList() != null && estimate.getHistoryList().length() > 0) {
                                        jsonHistoryArray = new JSONArray(estimate.getHistoryList());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                jsonHistoryArray.put(jsonHistoryEntry);

                                EstimateDataRepository.getInstance(this).updateHistoryList(estimate, jsonHistoryArray.toString());
                            }
                        }

                        // A notification is posted only when a title was built and the stored
                        // preference flag is set. History has already been written either way.
                        if (title.length() > 0 && AppPreferences.isWasNotificationConfirmDialog(getApplicationContext())) {

                            String textNotification = title;
                            Intent in = new Intent(this, MainActivity.class);
                            // Tapping the notification starts MainActivity in a new task that
                            // replaces any existing one.
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            // Request code 0 and FLAG_IMMUTABLE are used; Android 12 and later
                            // require the mutability flag to be given.
                            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, in, PendingIntent.FLAG_IMMUTABLE);

                            // The channel must exist before the notification is posted to it.
                            ensureNotificationChannel();

                            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                                    .setSmallIcon(R.drawable.icon_logo)
                                    .setContentTitle(getApplicationContext().getString(StringResourceIds.app_name))
                                    .setContentText(textNotification)
                                    .setPriority(Notification.PRIORITY_DEFAULT)
                                    .setContentIntent(pendingIntent)
                                    .setAutoCancel(true);

                            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                            if (notificationManager.areNotificationsEnabled()) {
                                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                                    // Without the POST_NOTIFICATIONS permission the method returns
                                    // here. That also skips the notification-body log below.
                                    return;
                                }
                                notificationManager.notify(notificationId, builder.build());
                            }

                        }
                    }
                }
            }
        }

        // A notification payload is only logged; no history or local notification comes from it.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMessagingService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }
}
