/*
 * Collects an email and password, checks them locally and sends them through LoginHandler. The
 * reply passes checkOtherDevice, which may ask before taking over the account, and then reaches
 * submitLogin's callback. The guest button sends a device-based login straight through ApiServer
 * instead. Both success paths decode the reply with readReply, store token, expiry and plan with
 * saveLogin, set the guest id and login defaults in AppPreferences, and finish with a result flag.
 * Failures go to showServerErrors or a toast, and the shared dialogShowing flag keeps the error
 * dialog from opening while the takeover dialog is up.
 */
package com.cyvitia.zintego;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountInfo;
import unnamed.ApiServer;
import unnamed.AppPreferences;
import unnamed.ConfirmDialog;
import androidx.core.content.ContextCompat;
import unnamed.CryptoUtils;
import unnamed.LayoutRes;
import unnamed.ResourceIds;
import unnamed.ResultCallback2;
import unnamed.StringResourceIds;

/**
 * Sign-in screen. It logs in with email and password (login_subscriptions), asks before taking
 * over an account that is in use on another device (login_without_check_subscriptions), and can
 * sign in to this device's guest account (login_guest). "Forgot password" and "register" are
 * handed back to the caller, which opens ActivityRestore or ActivityRegister.
 */
public class ActivityLogin extends BaseActivityRotation implements View.OnClickListener {

	/**
	 * Last no-internet toast, kept so a visible one is not shown twice and an older one can be
	 * cancelled.
	 */
	private Toast toast;

	private EditText emailField;
	private EditText passwordField;
	/**
	 * Field last focused through focusField. hideKeyboard uses its window token and does nothing
	 * while it is null.
	 */
	private View focusedView;
	/**
	 * elapsedRealtime of the last accepted click; 0 lets the first click through.
	 */
	private long lastClickTime = 0;
	/**
	 * Set while the takeover or error dialog is open; LoginHandler writes it directly.
	 */
	private boolean dialogShowing = false;
	/**
	 * Whether the password shows as plain text; visible_pass flips it.
	 */
	private boolean passwordVisible = false;

	/**
	 * Created once in onCreate and used for every email login.
	 */
	private LoginHandler loginHandler;

	/**
	 * Sends the login and checks the reply for the second-device case before the caller's
	 * callback sees it. LoginCheck carries the credentials to forwardLogin, so a confirmed takeover
	 * can resend them without the device check.
	 */
	static class LoginHandler {
		/**
		 * The screen on which replies are shown, and the Context for device id, API calls and
		 * decryption.
		 */
		final ActivityLogin activity;

		LoginHandler(ActivityLogin activity) {
			this.activity = activity;
		}

		/**
		 * Device id and info go with the credentials and are kept in the LoginCheck, so a takeover
		 * resends the same values.
		 */
		void login(String email, String password, ResultCallback2 callback) {
			String deviceId = CryptoUtils.getDeviceId(activity);
			String deviceInfo = CryptoUtils.getDeviceInfo(activity);
			new ApiServer(activity).loginUser(email, password, deviceId, deviceInfo,
					new LoginCheck(this, email, password, deviceId, deviceInfo, callback), true);
		}

		/**
		 * Passes the reply to checkOtherDevice unchanged and returns its result.
		 */
		static boolean forwardLogin(LoginHandler handler, String email, String password, String deviceId,
									String deviceInfo, ResultCallback2 callback, String result) {
			return handler.checkOtherDevice(email, password, deviceId, deviceInfo, callback, result);
		}

		/**
		 * A reply with both "errors" and "device_info" means the account is signed in elsewhere.
		 * Continue logs in without the device check; the other button leaves things as they are.
		 * Any other reply goes to the callback unchanged.
		 */
		private boolean checkOtherDevice(final String email, final String password, final String deviceId,
										 final String deviceInfo, final ResultCallback2 callback, String result) {
			// Unreadable replies, and any reply without both keys, go straight to the callback,
			// which handles its own null case.
			JSONObject reply = readReply(activity, result);
			if (reply == null || !reply.has("errors") || !reply.has("device_info")) {
				return callback.onResult(result);
			}
			String otherDevice = "";
			try {
				// The other device's description is decrypted with RSA. If the field cannot be
				// read, it stays empty and the title names no device.
				otherDevice = CryptoUtils.decryptRsa(activity, reply.getString("device_info"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The reply can arrive after the screen started closing; then no dialog is shown and
			// the login stops there.
			if (activity.isFinishing() || activity.isDestroyed()) {
				return false;
			}
			activity.dialogShowing = true;
			ConfirmDialog dialog = new ConfirmDialog(activity);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			window.setAttributes(layoutParams);
			dialog.setPositiveListener(new ResultCallback2() {
				@Override
				public boolean onResult(String s) {
					activity.dialogShowing = false;
					// Resends the same credentials without the device check. Its reply goes to the
					// original callback, so a successful takeover finishes like a normal login.
					new ApiServer(activity).loginWithoutCheck(email, password, deviceId, deviceInfo, callback);
					return false;
				}
			});
			dialog.setNegativeListener(new ResultCallback2() {
				@Override
				public boolean onResult(String s) {
					activity.dialogShowing = false;
					return false;
				}
			});
			// In the formatted title every pair of double quotes is reduced to a single double
			// quote.
			dialog.setTitleText(activity.getApplicationContext().getString(StringResourceIds.dialog_title_second, otherDevice).replace("\"\"", "\""));
			dialog.setMessageText(activity.getApplicationContext().getString(StringResourceIds.dialog_second_text));
			dialog.setPositiveText(activity.getApplicationContext().getString(StringResourceIds.dialog_btn_continue));
			dialog.setNegativeText(activity.getApplicationContext().getString(StringResourceIds.dialog_btn_nothing));
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			// false is returned whether or not the dialog opened, and the callback is not called
			// on this path.
			return false;
		}
	}

	/**
	 * Login replies carry an RSA-encrypted "data" field, or a "result" object, or are the payload
	 * themselves. Returns null when the reply is not JSON.
	 */
	static JSONObject readReply(Context context, String s) {
		JSONObject data;
		String decrypted = "";
		try {
			data = new JSONObject(s);
			// Only a "data" field is decrypted. Failing to parse s or to decrypt makes the whole
			// reply unreadable.
			if (data.has("data")) {
				decrypted = CryptoUtils.decryptRsa(context, data.getString("data"));
			}
		} catch (Exception e) {
			return null;
		}
		try {
			// Decrypted text wins. If it is not JSON, or "result" is not an object, the outer
			// object is returned. A reply of {"result":{"user_id":1}} without data yields
			// {"user_id":1}.
			if (decrypted != null && decrypted.length() > 0) {
				return new JSONObject(decrypted);
			} else if (data.has("result")) {
				return data.getJSONObject("result");
			}
		} catch (Exception ignore) {
		}
		return data;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutRes.activity_login);
		setupEdgeToEdge(findViewById(ResourceIds.container));

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		// Records that the login screen was opened.
		mFirebaseAnalytics.logEvent("Login_Page_Reached", new Bundle());

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_common);
		View view = getSupportActionBar().getCustomView();
		Toolbar parent = (Toolbar) view.getParent();
		parent.setContentInsetsAbsolute(0, 0);
		parent.setPadding(0, 0, 0, 0);
		getSupportActionBar().setElevation(0);
		TextView title = view.findViewById(ResourceIds.txt_action_title);
		title.setText("");
		// The back button closes with no result set, which the caller receives as RESULT_CANCELED.
		view.findViewById(ResourceIds.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeScreen();
			}
		});

		loginHandler = new LoginHandler(this);

		emailField = findViewById(ResourceIds.item_email);
		// Prefilled with the email of the last successful email login; a guest login clears it.
		emailField.setText(AppPreferences.getDefaultEmailForLogin(this));
		passwordField = findViewById(ResourceIds.item_password);

		// Typing in either field hides the required hint that validateAndSubmit showed for it.
		emailField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				findViewById(ResourceIds.description_required_email).setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		passwordField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				findViewById(ResourceIds.description_required_password1).setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		findViewById(ResourceIds.item_container_email).setOnClickListener(this);
		findViewById(ResourceIds.item_container_password).setOnClickListener(this);
		findViewById(ResourceIds.visible_pass).setOnClickListener(this);
		findViewById(ResourceIds.btn_login).setOnClickListener(this);
		findViewById(ResourceIds.btn_forgot).setOnClickListener(this);
		findViewById(ResourceIds.btn_register).setOnClickListener(this);
		findViewById(R.id.btn_guest).setOnClickListener(this);

		// Reached after this account was signed in on another device: tell the user why.
		if (getIntent().hasExtra("called_after_logout")) {
			// Shown only while a non-negative guest id is stored and the extra is true. Removing
			// the extra keeps a recreated screen, which receives the same intent, from showing it
			// again.
			if (AppPreferences.getGuestId(this) >= 0 && getIntent().getExtras().getBoolean("called_after_logout")) {
				getIntent().removeExtra("called_after_logout");
				ConfirmDialog confirmDialog = new ConfirmDialog(ActivityLogin.this);
				Window dialogWindow = confirmDialog.getWindow();
				WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
				layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
				dialogWindow.setAttributes(layoutParams);
				confirmDialog.setResultCallback(new ResultCallback2() {
					@Override
					public boolean onResult(String result) {
						// The message has one button and no follow-up action.
						return false;
					}
				});
				confirmDialog.setTitle(getApplicationContext().getString(StringResourceIds.dialog_another_title));
				confirmDialog.setMessage(getApplicationContext().getString(StringResourceIds.dialog_another_login));
				confirmDialog.setButtonText(getApplicationContext().getString(StringResourceIds.dialog_fix_btn));
				confirmDialog.show();
				confirmDialog.setCanceledOnTouchOutside(false);
			}
		}
	}

	@Override
	public void onBackPressed() {
		closeScreen();
	}

	private void closeScreen() {
		hideKeyboard();
		finish();
	}

	/**
	 * Finishes with one flag for the caller (FirstActivity acts on go_to_forgot_now,
	 * go_to_register_now and was_login_finished_successfully).
	 */
	private void finishWith(String key) {
		hideKeyboard();
		Intent resultIntent = new Intent();
		resultIntent.putExtra(key, true);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Allow only 1 click in 600ms.
		if ((SystemClock.elapsedRealtime() - lastClickTime < 600) && (SystemClock.elapsedRealtime() > lastClickTime))
			return;
		lastClickTime = SystemClock.elapsedRealtime();

		int id = v.getId();
		if (id == ResourceIds.item_container_email) {
			emailField.requestFocus();
			focusField(emailField);
		} else if (id == ResourceIds.item_container_password) {
			passwordField.requestFocus();
			focusField(passwordField);
		} else if (id == ResourceIds.visible_pass) {
			passwordVisible = !passwordVisible;
			passwordField.setTransformationMethod(passwordVisible
					? HideReturnsTransformationMethod.getInstance()
					: PasswordTransformationMethod.getInstance());
			// Changing the transformation method resets the cursor, so it is put back at the end
			// of the text.
			passwordField.setSelection(passwordField.getText().length());
		} else if (id == ResourceIds.btn_forgot) {
			finishWith("go_to_forgot_now");
		} else if (id == ResourceIds.btn_register) {
			finishWith("go_to_register_now");
		} else if (id == R.id.btn_guest) {
			hideKeyboard();
			submitGuestLogin();
		} else if (id == ResourceIds.btn_login) {
			hideKeyboard();
			validateAndSubmit();

			// The login button stays disabled for 500 ms after a submit, on top of the 600 ms
			// click guard.
			findViewById(ResourceIds.btn_login).setEnabled(false);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					findViewById(ResourceIds.btn_login).setEnabled(true);
				}
			}, 500);
		}
	}

	private void validateAndSubmit() {
		String email = emailField.getText().toString().trim();
		String password = passwordField.getText().toString();

		// Empty fields get numbered messages and their hints, but no dialog shows this text; it
		// only decides whether to stop. The email format is checked only when both fields are
		// filled, and a bad format shows a toast.
		String errorMsg = "";
		int errorCount = 0;
		if (email.length() < 1) {
			errorCount += 1;
			errorMsg += "" + errorCount + ". ";
			errorMsg += getApplicationContext().getResources().getString(StringResourceIds.register_error_email);
			findViewById(ResourceIds.description_required_email).setVisibility(View.VISIBLE);
		}
		if (password.length() < 1) {
			findViewById(ResourceIds.description_required_password1).setVisibility(View.VISIBLE);
			errorCount += 1;
			errorMsg += "" + errorCount + ". ";
			errorMsg += getApplicationContext().getResources().getString(StringResourceIds.register_error_password);
		}
		if (errorMsg.length() == 0 && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			errorMsg = getApplicationContext().getString(StringResourceIds.error_email_format);
			Toast.makeText(ActivityLogin.this, errorMsg, Toast.LENGTH_LONG).show();
		}
		if (errorMsg.length() > 0) return;

		submitLogin(email, password);
	}

	private void submitLogin(final String email, final String password) {
		// No request is sent offline; only the no-internet toast appears.
		if (!CryptoUtils.isNetworkConnected(this)) {
			showNoInternet();
			return;
		}
		loginHandler.login(email, password, new ResultCallback2() {
			@Override
			public boolean onResult(String s) {
				// A null reply was not JSON or could not be decrypted.
				JSONObject obj = readReply(ActivityLogin.this, s);
				if (obj == null) {
					Toast.makeText(ActivityLogin.this, getApplicationContext().getResources().getString(StringResourceIds.txt_connection_problem), Toast.LENGTH_LONG).show();
					return false;
				}
				try {
					// Success needs all three keys. saveLogin also reads current_time, and if that
					// is missing the catch below shows the connection-problem toast.
					if (obj.has("user_id") && obj.has("access_token") && obj.has("expiration_time")) {
						saveLogin(obj);
						// A guest id of -1 marks an email account; the called_after_logout dialog
						// in onCreate only appears for non-negative ids.
						AppPreferences.setGuestId(ActivityLogin.this, -1);
						AppPreferences.setDefaultEmailForLogin(ActivityLogin.this, "" + email);
						// The email and password become the defaults for the next sign-in.
						AppPreferences.setDefaultPassword(ActivityLogin.this, "" + password);
						FirebaseAnalytics.getInstance(ActivityLogin.this).logEvent("Login", new Bundle());
						finishWith("was_login_finished_successfully");
					} else {
						showServerErrors(obj);
					}
				} catch (JSONException e) {
					Toast.makeText(ActivityLogin.this, getApplicationContext().getResources().getString(StringResourceIds.txt_connection_problem), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				return false;
			}
		});
	}

	/**
	 * Signs in to the guest account of this device; the device id serves as the guest id, as in
	 * every other guest login of the app. The server's user id is kept as the guest id.
	 */
	private void submitGuestLogin() {
		if (!CryptoUtils.isNetworkConnected(this)) {
			showNoInternet();
			return;
		}
		String deviceId = CryptoUtils.getDeviceId(this);
		String deviceInfo = CryptoUtils.getDeviceInfo(this);
		// The guest reply skips the second-device check and comes straight to this callback.
		new ApiServer(this).loginGuest(deviceId, deviceId, deviceInfo, new ResultCallback2() {
			@Override
			public boolean onResult(String s) {
				JSONObject obj = readReply(ActivityLogin.this, s);
				if (obj == null) {
					Toast.makeText(ActivityLogin.this, getApplicationContext().getResources().getString(StringResourceIds.txt_connection_problem), Toast.LENGTH_LONG).show();
					return false;
				}
				try {
					if (obj.has("user_id") && obj.has("access_token") && obj.has("expiration_time")) {
						saveLogin(obj);
						AppPreferences.setGuestId(ActivityLogin.this, obj.getLong("user_id"));
						// The saved email and password are cleared, so the email field starts
						// empty next time.
						AppPreferences.setDefaultEmailForLogin(ActivityLogin.this, "");
						AppPreferences.setDefaultPassword(ActivityLogin.this, "");
						finishWith("was_login_finished_successfully");
					} else {
						showServerErrors(obj);
					}
				} catch (JSONException e) {
					Toast.makeText(ActivityLogin.this, getApplicationContext().getResources().getString(StringResourceIds.txt_connection_problem), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				return false;
			}
		}, true);
	}

	/**
	 * Stores token, expiry (half the server lifetime, as everywhere else) and the plan.
	 */
	private void saveLogin(JSONObject obj) throws JSONException {
		AppPreferences.setLastFirebaseToken(this, AppPreferences.getLastSavedFirebaseToken(this));
		AppPreferences.setAccountDeletedOnServer(this, false);
		AppPreferences.setV5Token(this, obj.getString("access_token"));
		long expTime = obj.getLong("expiration_time");
		long curTime = obj.getLong("current_time");
		// The plan is stored only when the reply carries a purchase object.
		if (obj.has("purchase")) {
			AccountInfo info = new AccountInfo(obj.getJSONObject("purchase"));
			info.saveTo(this);
		}
		// Uses the server's own time difference, so the device clock only sets the start. 3600 s
		// of lifetime gives now + 1800 s, which is 1,800,000 ms; the division is on whole numbers,
		// so 3601 s gives the same.
		AppPreferences.setV5TokenExpTime(this, System.currentTimeMillis() + (expTime - curTime) / 2 * 1000);
	}

	/**
	 * Builds one numbered line per key present, in the fixed order message, errors, email,
	 * password, and shows them all in one dialog.
	 */
	private void showServerErrors(JSONObject obj) throws JSONException {
		String text = "";
		int i = 0;
		String[] keys = {"message", "errors", "email", "password"};
		for (String key : keys) {
			if (!obj.has(key)) continue;
			String value = obj.getString(key);
			if (text.length() > 0) text += "\n";
			i++;
			text += i + ". ";
			// Known server texts become localized messages by substring, tested in this order, so
			// "No such account" wins over any mention of password. {"password":"too short"} gives
			// "1. " plus the password message; an unmatched {"message":"x"} shows as "message: x".
			if (value.contains("No such account")) {
				text += getApplicationContext().getResources().getString(StringResourceIds.server_error_account);
			} else if (value.contains("was deleted")) {
				text += getApplicationContext().getResources().getString(StringResourceIds.server_error_deleted);
			} else if (key.equals("email") && value.contains("provide a correct")) {
				text += getApplicationContext().getResources().getString(StringResourceIds.server_error_email);
			} else if (key.equals("password") || value.contains("password")) {
				text += getApplicationContext().getResources().getString(StringResourceIds.server_error_password);
			} else {
				text += key + ": " + value;
			}
		}
		// When no known key is present, the generic login error is shown.
		if (text.length() == 0) {
			text = getApplicationContext().getResources().getString(StringResourceIds.dialog_login_text_error);
		}
		// No dialog opens while one is already open or the screen is closing.
		if (dialogShowing || isFinishing() || isDestroyed()) return;
		dialogShowing = true;
		ConfirmDialog dialog = new ConfirmDialog(ActivityLogin.this);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(wlp);
		dialog.setResultCallback(new ResultCallback2() {
			@Override
			public boolean onResult(String s) {
				dialogShowing = false;
				return false;
			}
		});
		dialog.setTitle(getApplicationContext().getString(StringResourceIds.dialog_login_title));
		dialog.setMessage(text);
		dialog.setButtonText(getApplicationContext().getString(StringResourceIds.dialog_close));
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}

	private void showNoInternet() {
		// While the previous no-internet toast is still visible, nothing new is shown; otherwise
		// the old one is cancelled and replaced.
		if (toast != null && toast.getView() != null && toast.getView().isShown()) {
			return;
		}
		if (toast != null) toast.cancel();
		toast = Toast.makeText(ActivityLogin.this, getApplicationContext().getResources().getString(StringResourceIds.txt_no_internet), Toast.LENGTH_LONG);
		toast.show();
	}

	private void hideKeyboard() {
		// Does nothing until a field has gone through focusField.
		if (focusedView != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
		}
	}

	private void focusField(EditText editText) {
		// Remembers the field for hideKeyboard, asks for the soft keyboard and moves the cursor to
		// the end of the text.
		focusedView = editText;
		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		editText.setSelection(editText.getText().length());
	}
}
