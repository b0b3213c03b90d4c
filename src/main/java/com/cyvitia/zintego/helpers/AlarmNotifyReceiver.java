package com.cyvitia.zintego.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountInfo;
import unnamed.AppPreferences;
import unnamed.CryptoUtils;
import unnamed.ReminderConfig;
import unnamed.ResultCallback2;
import unnamed.ApiServer;

/**
 * The chain is refresh, then status check, then at most one refresh on an auth error. Every branch
 * that ends the chain calls finish on the goAsync result.
 */
public class AlarmNotifyReceiver extends BroadcastReceiver {
	private boolean mRetryAttempted = false; // Track if we already tried to refresh once

	// Helper method to start the refresh flow
	private void refreshToken(final PendingResult pendingResult, final Context context) {
		ResultCallback2 loginCallback = response -> {
			return handleLoginResponse(context, pendingResult, response);
		};
		
		String deviceId = CryptoUtils.getDeviceId(context);
		String deviceInfo = CryptoUtils.getDeviceInfo(context);
		new ApiServer(context).loginUser(
			AppPreferences.getDefaultEmailForLogin(context),
			AppPreferences.getDefaultPassword(context),
			deviceId,
			deviceInfo,
			loginCallback,
			false
		);
	}

	/**
	 * Uses the decrypted "data" if it is non-empty. Otherwise it uses "result", and if neither
	 * parses it uses the whole response.
	 */
	private boolean handleLoginResponse(Context context, PendingResult pendingResult, String response) {
		try {
			JSONObject object = new JSONObject(response);
			String data = "";
			if (object.has("data")) {
				data = CryptoUtils.decrypt(context, object.getString("data"));
			}
			
			// falls back to the whole response when there is no usable "data" or "result"
			JSONObject resultObject = object;
			try {
				if (data.length() > 0) {
					resultObject = new JSONObject(data);
				} else if (object.has("result")) {
					resultObject = object.getJSONObject("result");
				}
			} catch (Exception ignored) {}

			if (resultObject != null && resultObject.has("user_id") && resultObject.has("access_token") && resultObject.has("expiration_time")) {
				AppPreferences.setAccountDeletedOnServer(context, false);
				AppPreferences.setV5Token(context, resultObject.getString("access_token"));
				long expiration = resultObject.getLong("expiration_time");
				// current_time is not in the guard above. If it is missing, the JSONException path
				// finishes the receiver.
				long current = resultObject.getLong("current_time");
				if (resultObject.has("purchase")) {
					AccountInfo account = new AccountInfo(resultObject.getJSONObject("purchase"));
					account.save(context);
				}
				// The values are taken as seconds, and only half the remaining life is kept. For
				// example, with 7200 and 3600 the result is 3600 / 2 * 1000 = 1,800,000 ms (30
				// minutes). The integer division drops a trailing half second.
				AppPreferences.setV5TokenExpTime(context, System.currentTimeMillis() + (expiration - current) / 2 * 1000);
				
				// After successfully logging in, proceed to check status
				AlarmNotifyReceiver.this.checkAccountStatus(pendingResult, context);
			} else {
				// If login fails, finish the receiver work
				pendingResult.finish();
			}
		} catch (JSONException e) {
			pendingResult.finish();
			e.printStackTrace();
		}
		return false;
	}

	private boolean handleStatusError(PendingResult pendingResult, Context context, String error) {
		// A retry happens only once per onReceive, because mRetryAttempted blocks a second refresh
		// loop.
		if ((error.equals("Authorization failed") || error.contains("Account was deleted")) && !mRetryAttempted) {
			// TOKEN EXPIRED DURING RUN: Retry once
			mRetryAttempted = true;
			AlarmNotifyReceiver.this.refreshToken(pendingResult, context);
		} else {
			// Finish for other errors or if we already retried
			pendingResult.finish();
		}
		return false;
	}

	private void checkAccountStatus(PendingResult pendingResult, Context context) {
		// reset time for sending next reminder
		AppPreferences.setTimeToRemindSecondInvoiceNotSend(context, ReminderConfig.DEFAULT_REMIND_TIME);
		
		// Every response goes through handleStatusError. Non-auth strings finish the receiver.
		ResultCallback2 callback = s -> {
			AlarmNotifyReceiver.this.handleStatusError(pendingResult, context, s);
			return false;
		};
		
		JSONObject object = new JSONObject();
		try {
			object.put("language_code", "" + AppPreferences.getDefaultRegionLanguage(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new ApiServer(context).sendSevenDayReminder(object, callback);
	}

	static void runRefresh(AlarmNotifyReceiver alarmNotifyReceiver, PendingResult pendingResult, Context context) {
		alarmNotifyReceiver.refreshToken(pendingResult, context);
	}

	static void runStatusCheck(AlarmNotifyReceiver alarmNotifyReceiver, PendingResult pendingResult, Context context) {
		alarmNotifyReceiver.checkAccountStatus(pendingResult, context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		mRetryAttempted = false; // Reset for each fresh alarm
		// Nothing is scheduled without a token, a login email and a positive remind time.
		if (AppPreferences.getV5Token(context).length() <= 0 || AppPreferences.getDefaultEmailForLogin(context).length() <= 0 || AppPreferences.getTimeToRemindSecondInvoiceNotSend(context) <= 0) {
			return;
		}
		// check for network connection or pass request
		if (CryptoUtils.isNetworkConnected(context)) {
			// goAsync keeps the broadcast alive after onReceive returns. The network calls run on
			// a separate thread.
			final PendingResult pendingResult = goAsync();
			new Thread() {
				@Override
				public void run() {
					// IS TOKEN STILL VALID? If yes, skip refresh/login and go straight to status.
					if (AppPreferences.getV5TokenExpTime(context) > System.currentTimeMillis()) {
						runStatusCheck(AlarmNotifyReceiver.this, pendingResult, context);
					} else {
						// TOKEN EXPIRED OUTSIDE OF APP: If expired, go straight to refresh.
						runRefresh(AlarmNotifyReceiver.this, pendingResult, context);
					}
				}
			}.start();
		} else {
			// Without a network, the reminder is deferred to the next resume instead of retried
			// here.
			AppPreferences.setNeedSevenReminderOnResume(context, true);
		}
	}
}
