/*
 * Runs the sign-up screen: the three input fields are checked on the device, then the email and
 * password go to ApiServer.registerUser together with a device id, a device description and the
 * region language, and the reply is handled in a callback. Tapping a field's container focuses
 * that field and opens the keyboard, and typing hides that field's required marker again. When the
 * reply carries a user and an access token, the token, its expiry, the subscription data and the
 * credentials are written to AppPreferences, the result is set to RESULT_OK with a success flag,
 * and the screen finishes. Field errors from the server are turned into a numbered message shown
 * in a ConfirmDialog.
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
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountInfo;
import unnamed.AppPreferences;
import unnamed.ConfirmDialog;
import androidx.core.content.ContextCompat;
import unnamed.CryptoUtils;
import unnamed.ResultCallback2;
import unnamed.StringResourceIds;
import unnamed.ApiServer;

public class ActivityRegister extends BaseActivityRotation implements View.OnClickListener {

	/**
	 * Holds the last no-internet toast, so a repeat tap while it is still on screen does not queue
	 * another one.
	 */
	private Toast toast;

	private EditText emailField;
	private EditText passwordField;
	private EditText confirmPasswordField;
	/**
	 * Copied from the input fields on each submit attempt in validateAndSubmit.
	 */
	private String emailValue;
	private String passwordValue;
	/**
	 * Elapsed-realtime stamp of the last handled click, which onClick uses to drop taps less than
	 * 600 ms apart.
	 */
	private long lastClickTime = 0;
	/**
	 * True from the moment a server error dialog is shown until that dialog's callback runs. While
	 * it is true, validateAndSubmit sends the current values without the field checks.
	 */
	private boolean errorDialogShowing = false;
	/**
	 * Holds the last field opened through focusField. hideKeyboard uses its window token and does
	 * nothing while it is still null, that is, before any field container was tapped.
	 */
	private View focusedView;

	// Main activity entry point. Initializes UI components, sets up toolbar, form fields, and listeners
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(unnamed.LayoutRes.activity_register);
		setupEdgeToEdge(findViewById(unnamed.ResourceIds.container));

		// Track an event of reaching registration page
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Bundle bundle = new Bundle();
		// An empty bundle is passed, so the event carries no parameters.
		mFirebaseAnalytics.logEvent("Register_Page_Reached", bundle);

		// Setup toolbar
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(unnamed.LayoutRes.custom_action_bar_common);
		View view = getSupportActionBar().getCustomView();
		androidx.appcompat.widget.Toolbar parent = (androidx.appcompat.widget.Toolbar) view.getParent();
		parent.setContentInsetsAbsolute(0,0);
		parent.setPadding(0,0,0,0);
		getSupportActionBar().setElevation(0);
		TextView title = view.findViewById(unnamed.ResourceIds.txt_action_title);
		// The title text is cleared, and the bar keeps the back button that is wired below.
		title.setText("");

		// Setup edit texts
		emailField = findViewById(unnamed.ResourceIds.item_email);
		// Prefills the email with the stored login address, which this screen itself writes after
		// a successful sign-up.
		emailField.setText(AppPreferences.getDefaultEmailForLogin(ActivityRegister.this));
		passwordField = findViewById(unnamed.ResourceIds.item_password);
		confirmPasswordField = findViewById(unnamed.ResourceIds.item_password_confirm);

		view.findViewById(unnamed.ResourceIds.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack(ActivityRegister.this);
			}
		});
		
		emailField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit hides the required marker that validateAndSubmit shows for the email.
				// The marker comes back only on the next failed submit.
				findViewById(unnamed.ResourceIds.description_required_email).setVisibility(View.GONE);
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
				findViewById(unnamed.ResourceIds.description_required_password1).setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		confirmPasswordField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				findViewById(unnamed.ResourceIds.description_required_password2).setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Tapping anywhere on a field's container, not only on the field itself, focuses that
		// field through onClick.
		findViewById(unnamed.ResourceIds.item_container_email).setOnClickListener(this);
		findViewById(unnamed.ResourceIds.item_container_password).setOnClickListener(this);
		findViewById(unnamed.ResourceIds.item_container_password_confirm).setOnClickListener(this);
		findViewById(unnamed.ResourceIds.btn_login).setOnClickListener(this);

		// Handle case when user reached register screen because of logout.
		if (getIntent().hasExtra("called_register_after_logout")) {
			// The logout prompt appears only when a guest id of zero or more is stored and the
			// extra is true.
			if (AppPreferences.getGuestId(ActivityRegister.this) >= 0) {
				if (getIntent().getExtras().getBoolean("called_register_after_logout")) {
					// Remove the extra
					getIntent().removeExtra("called_register_after_logout");

					// Show prompt
					ResultCallback2 callback = new ResultCallback2() {
						@Override
						public boolean onResult(String result) {

							return false;
						}
					};

					ConfirmDialog confirmDialog;
					confirmDialog = new ConfirmDialog(ActivityRegister.this);
					Window dialogWindow = confirmDialog.getWindow();
					WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
					// Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog undimmed.
					layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
					dialogWindow.setAttributes(layoutParams);
					confirmDialog.setResultCallback(callback);
					confirmDialog.setTitle(getApplicationContext().getString(StringResourceIds.dialog_another_title));
					confirmDialog.setMessage(getApplicationContext().getString(StringResourceIds.dialog_another_register));
					confirmDialog.setButtonText(getApplicationContext().getString(StringResourceIds.dialog_fix_btn));
					confirmDialog.show();
					// Touches outside the prompt do not cancel it.
					confirmDialog.setCanceledOnTouchOutside(false);
				}
			}
		}


	}

	// Closes the screen
	@Override
	public void onBackPressed() {
		closeScreen();
	}

	// Handles the back button click, closing the current screen
	static void goBack(ActivityRegister fa) {
		fa.closeScreen();
	}

	// Hides the keyboard and closes the current screen
	private void closeScreen() {
		hideKeyboard();
		finish();
	}

	// Handles UI interactions such as button clicks and input focus
	@Override
	public void onClick(View v) {
		// Allow only 1 click in 600ms.
		if ((SystemClock.elapsedRealtime() - lastClickTime < 600) && (SystemClock.elapsedRealtime() > lastClickTime))
			return;
		// Example: with lastClickTime at 10,000, a tap at 10,400 is dropped, while a tap at 10,700
		// is handled and becomes the new stamp. The first tap always passes because the stamp
		// starts at 0.
		lastClickTime = SystemClock.elapsedRealtime();

		if (v.getId() == unnamed.ResourceIds.item_container_email) {
			emailField.requestFocus();
			focusField(emailField);
		} else if (v.getId() == unnamed.ResourceIds.item_container_password) {
			passwordField.requestFocus();
			focusField(passwordField);
		} else if (v.getId() == unnamed.ResourceIds.item_container_password_confirm) {
			confirmPasswordField.requestFocus();
			focusField(confirmPasswordField);
		} else if (v.getId() == unnamed.ResourceIds.btn_login) {
			hideKeyboard();
			validateAndSubmit();
			
			// Disable submit button for 500ms after processing
			findViewById(unnamed.ResourceIds.btn_login).setEnabled(false);
			// The button is re-enabled on the main looper 500 ms later, whatever the outcome of
			// validateAndSubmit.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					findViewById(unnamed.ResourceIds.btn_login).setEnabled(true);
				}
			}, 500);
		}
	}

	// Hides the virtual keyboard for the last focused field
	private void hideKeyboard() {
		if (focusedView != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
		}
	}

	// Checks email and password and submits registration data to the server
	private void validateAndSubmit() {
		emailValue = emailField.getText().toString();
		passwordValue = passwordField.getText().toString();
		String confirmPasswordValue = confirmPasswordField.getText().toString();

		if (errorDialogShowing) {
			submitRegistration(emailValue, passwordValue);
			return;
		}

		// Email and password need to be filled
		String errorMsg = "";
		// Each failed check raises errorCount and adds a numbered line. For example, an empty
		// email plus a confirmation that differs from a filled password gives "1. <email
		// error>\n2. <mismatch error>".
		int errorCount = 0;
		
		// Check email (first field)
		if (emailValue.length() < 1) {
			errorCount += 1;
			errorMsg += "" + errorCount + ". ";
			errorMsg += getApplicationContext().getResources().getString(StringResourceIds.register_error_email);
			findViewById(unnamed.ResourceIds.description_required_email).setVisibility(View.VISIBLE); // show "* Required"
		}
		
		// Check password (second field)
		if (passwordValue.length() < 1) {
			findViewById(unnamed.ResourceIds.description_required_password1).setVisibility(View.VISIBLE); // show "* Required"
			errorCount += 1;
			if (errorMsg.length() > 0)
				errorMsg += "\n";
			errorMsg += "" + errorCount + ". ";
			errorMsg += getApplicationContext().getResources().getString(StringResourceIds.register_error_password);
		}

		// Check password confirmation (third field)
		if (!confirmPasswordValue.equals(passwordValue)) {
			// An empty password with an empty confirmation passes this check because the two
			// strings are equal, so only the empty-password check reports that case.
			findViewById(unnamed.ResourceIds.description_required_password2).setVisibility(View.VISIBLE);
			errorCount += 1;
			if (errorMsg.length() > 0)
				errorMsg += "\n";
			errorMsg += "" + errorCount + ". ";
			errorMsg += getApplicationContext().getResources().getString(StringResourceIds.register_error_passwords);
		}

		if (errorMsg.length() == 0) {
			// The format check runs only when all three field checks passed. A failed match fills
			// errorMsg, shows it as a long toast and stops the submit below.
			if (emailValue != null && !Patterns.EMAIL_ADDRESS.matcher(emailValue).matches()) {
				errorMsg += getApplicationContext().getString(StringResourceIds.error_email_format);
				Toast.makeText(ActivityRegister.this, errorMsg, Toast.LENGTH_LONG).show();
			}
		}

		// Stop if any error was found.
		if (errorMsg.length() > 0) return;

		// Proceed with registration
		submitRegistration(emailValue, passwordValue);
	}

	// Sends registration data to the server, processes the response, and handles success or failure
	private void submitRegistration(final String email, final String password) {
		// Without a network connection nothing is sent, and the no-internet toast is shown
		// instead.
		if (CryptoUtils.isNetworkConnected(ActivityRegister.this)) {
			ResultCallback2 callback = new ResultCallback2() {
				@Override
				public boolean onResult(String s) {
					JSONObject data;
					String responseString = "";

					// Get result string
					try {
						// A reply that is not JSON falls into the catch below, which shows the
						// connection-problem toast and ends the callback.
						data = new JSONObject(s);
						if (data.has("data")) {
							// When the reply has a "data" entry, that string is passed to
							// decryptRsa, and the result is parsed below as JSON.
							String encr_lic = data.getString("data");
							// Decrypt data received from server
							responseString = CryptoUtils.decryptRsa(ActivityRegister.this, encr_lic);
						}
					} catch (JSONException e) {
						Toast.makeText(ActivityRegister.this, getApplicationContext().getResources().getString(StringResourceIds.txt_connection_problem), Toast.LENGTH_LONG).show();
						e.printStackTrace();
						return false;
					}

					// Falls back to the whole response if no decrypted data or "result" can be used
					JSONObject obj = data;
					// Picks the object to inspect: the decrypted payload when there is one, else
					// the "result" object, else the raw reply. A payload that fails to parse also
					// leaves the raw reply in place.
					try {
						if (responseString.length() > 0) {
							obj = new JSONObject(responseString);
						} else
						if (data.has("result"))
							obj = data.getJSONObject("result");
					}
					catch (Exception ignore) {
					}
					if (obj == null) return false;

					// Make a search for user id (means success login)
					try {
						// A reply with neither "user" nor "user_id" counts as a failed sign-up,
						// and its "email" and "password" entries are read as field errors.
						if (!obj.has("user") && !obj.has("user_id")) {
							// Getting here means can't register: some error occurred.
							// Check exact error.
							int errorCount = 0;
							String errorMsg = "";

							// Server texts are matched by substring. "provide a correct" and
							// "already exists" map to localized messages, and any other email text
							// is shown as the server sent it.
							if (obj.has("email")) {
								if (obj.getString("email").contains("provide a correct")) {
									errorCount += 1;
									errorMsg += "" + errorCount + ". ";
									errorMsg += ActivityRegister.this.getApplicationContext().getResources().getString(StringResourceIds.server_error_email);
								}
								else
								if (obj.getString("email").contains("already exists")) {
									errorCount += 1;
									errorMsg += "" + errorCount + ". ";
									errorMsg += ActivityRegister.this.getApplicationContext().getResources().getString(StringResourceIds.server_error_email_exists);
								}
								else {
									errorCount += 1;
									errorMsg += "" + errorCount + ". ";
									errorMsg += "email: " + obj.get("email");
								}
							}
							
							// This email check runs separately from the one above. A text
							// containing "mail format" that was already shown raw there also adds
							// the localized format line, for example "1. email: ...\n2. <format
							// message>".
							if (obj.has("email")) {
								if (obj.getString("email").contains("mail format")) {
									errorCount += 1;
									if (errorMsg.length() > 0)
										errorMsg += "\n";
									errorMsg += "" + errorCount + ". ";
									errorMsg += ActivityRegister.this.getApplicationContext().getResources().getString(StringResourceIds.server_error_regex);
								}
							}
							if (obj.has("password")) {
								// The separator is added before the password text is tested, so
								// any earlier line is always followed by a newline.
								if (errorMsg.length() > 0)
									errorMsg += "\n";
								if (obj.getString("password").contains("provide a correct")) {
									errorCount += 1;
									errorMsg += "" + errorCount + ". ";
									errorMsg += ActivityRegister.this.getApplicationContext().getResources().getString(StringResourceIds.server_error_password);
								} else {
									errorCount += 1;
									errorMsg += "" + errorCount + ". ";
									errorMsg += "password: " + obj.get("password");
								}
							}

							// If none of the known keys was present, no dialog is shown and the
							// callback just returns.
							if (errorMsg.length() > 0) {
								errorDialogShowing = true;
								// Prompt with error on registration.
								ResultCallback2 callback = new ResultCallback2() {
									@Override
									public boolean onResult(String result) {
										errorDialogShowing = false;
										return false;
									}
								};

								ConfirmDialog confirmDialog;
								confirmDialog = new ConfirmDialog(ActivityRegister.this);
								Window dialogWindow = confirmDialog.getWindow();
								WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
								layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
								dialogWindow.setAttributes(layoutParams);
								confirmDialog.setResultCallback(callback);
								confirmDialog.setTitle(getApplicationContext().getString(StringResourceIds.dialog_title_data));
								confirmDialog.setMessage("" + errorMsg);
								confirmDialog.setButtonText(getApplicationContext().getString(StringResourceIds.dialog_close));
								confirmDialog.show();
								confirmDialog.setCanceledOnTouchOutside(false);
							}
							return false;
						} else {
							// Success: save the access token and account data.
							if (obj != null && obj.has("access_token") && obj.has("expiration_time")) {
								// Copy the last saved Firebase token as the last Firebase token
								AppPreferences.setLastFirebaseToken(ActivityRegister.this, AppPreferences.getLastSavedFirebaseToken(ActivityRegister.this));

								// A guest id of -1 replaces the stored guest id. Replies without
								// both access_token and expiration_time are ignored, and a missing
								// current_time makes getLong throw, which ends in the
								// connection-problem toast.
								AppPreferences.setGuestId(ActivityRegister.this, -1);
								AppPreferences.setV5Token(ActivityRegister.this, obj.getString("access_token"));
								long expTime = obj.getLong("expiration_time");
								long curTime = obj.getLong("current_time");
								// Handle subscription data
								if (obj.has("purchase")) {
									// With a "purchase" object in the reply, the subscription data
									// is built from it.
									JSONObject purchaseJSON = obj.getJSONObject("purchase");
									AccountInfo info = new AccountInfo(purchaseJSON);
									info.saveTo(ActivityRegister.this);
								} else {
									// Set default values
									JSONObject purchaseJSON = new JSONObject("{}");
									// Without one, a placeholder subscription is stored:
									// has_actual is "false", product_id is "default", the estimate
									// and invoice counts are the defaults from preferences, and
									// the other entries are empty strings.
									purchaseJSON.put("has_actual", "false");
									purchaseJSON.put("estimates_count", AppPreferences.getLastSubscriptionEstimatesCountDefault(ActivityRegister.this));
									purchaseJSON.put("invoices_count", AppPreferences.getLastSubscriptionInvoicesCountDefault(ActivityRegister.this));
									purchaseJSON.put("product_id", "default");
									purchaseJSON.put("period_type", "");
									purchaseJSON.put("name_ru", "");
									purchaseJSON.put("name_en", "");
									purchaseJSON.put("purchase_source", "");
									purchaseJSON.put("expiration_time", "");
									purchaseJSON.put("current_time", "");
									AccountInfo info = new AccountInfo(purchaseJSON);
									info.saveTo(ActivityRegister.this);

									// Reset the stored last subscription value
									if (AppPreferences.getLastSubscriptionSky(ActivityRegister.this).length() > 0)
										AppPreferences.setLastSubscriptionSky(ActivityRegister.this, "_");
								}

								// Calculate when token expires.
								expTime = expTime - curTime;
								// The lifetime in seconds is the server expiration time minus the
								// server current time, and half of it, in milliseconds, is added
								// to the local clock. For example, 3,600 s gives now plus
								// 1,800,000 ms. Integer division drops an odd second, so 3,601 s
								// also gives 1,800 s.
								AppPreferences.setV5TokenExpTime(ActivityRegister.this, System.currentTimeMillis() + expTime / 2 * 1000);

								// Save used credentials to prefs.
								AppPreferences.setDefaultEmailForLogin(ActivityRegister.this, "" + email);
								AppPreferences.setDefaultPassword(ActivityRegister.this, "" + password);

								// Set result OK for this Activity.
								Intent resultIntent = new Intent();
								// The caller can read this flag from the result intent to tell
								// that the sign-up completed.
								resultIntent.putExtra("was_register_finished_successfully", true);
								setResult(RESULT_OK, resultIntent);
								AppPreferences.markAllImagesChanged(ActivityRegister.this);

								FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ActivityRegister.this);
								Bundle bundle = new Bundle();
								mFirebaseAnalytics.logEvent("Signup", bundle);

								// AppEvent Log signup_completed Event
								AppEventsLogger logger = AppEventsLogger.newLogger(ActivityRegister.this);
								logger.logEvent("signup_completed", bundle);
								// finish is called only on this success path, and every error path
								// keeps the screen open.
								finish();
							}
						}
					}
					catch (JSONException e) {
						Toast.makeText(ActivityRegister.this, getApplicationContext().getResources().getString(StringResourceIds.txt_connection_problem), Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}

					return false;
				}
			};

			ApiServer connection = new ApiServer(ActivityRegister.this);
			String deviceId = CryptoUtils.getDeviceId(ActivityRegister.this);

			String deviceDesc = CryptoUtils.getDeviceInfo(ActivityRegister.this);
			// The region language is sent along with the credentials and device data, and the
			// reply comes back through the callback above.
			connection.registerUser(email, password, deviceId, deviceDesc, callback, AppPreferences.getDefaultRegionLanguage(ActivityRegister.this));
		}
		else {
			// A previous toast whose view is still on screen blocks a new one. When that view is
			// no longer shown, the old toast is cancelled and replaced.
			if (toast != null && toast.getView() != null) {
				if (!toast.getView().isShown()) {
					toast.cancel();
					toast = null;
					toast = Toast.makeText(ActivityRegister.this, getApplicationContext().getResources().getString(StringResourceIds.txt_no_internet), Toast.LENGTH_LONG);
					toast.show();
				}
			}
			else {
				// With no earlier toast, or one whose getView returns null, a new toast is made
				// and shown.
				toast = Toast.makeText(ActivityRegister.this, getApplicationContext().getResources().getString(StringResourceIds.txt_no_internet), Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}

	// Focuses the given input field and opens the keyboard for user input
	private void focusField(EditText editText) {
		// Stored so that hideKeyboard can later close the keyboard for this field.
		focusedView = editText;

		// Open the keyboard
		InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks for the keyboard as a hint rather than forcing it open.
		inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		editText.setPressed(true);
		// Puts the cursor after any existing text, such as the prefilled email.
		editText.setSelection(editText.getText().length());
	}
}
