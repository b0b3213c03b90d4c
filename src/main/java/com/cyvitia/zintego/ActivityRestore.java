/*
 * Password-recovery screen: the user enters an email or accepts a prefilled one, taps the submit
 * button, and the email is sent through ApiServer.requestPasswordReset with the stored region
 * language. The server's JSON reply is handled in one callback. That callback either shows a
 * confirmation dialog, or stores a returned access token and closes the screen, or collects the
 * reported errors into a numbered dialog. The dialogShowing flag is shared between submitEmail and
 * those dialogs, and focusedView links showKeyboardFor to hideKeyboard. A 600 ms click guard and a
 * 500 ms button lock limit repeated submits.
 */
package com.cyvitia.zintego;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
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
 * Implements View.OnClickListener so that one onClick serves both the email row and the submit
 * button registered in onCreate.
 */
public class ActivityRestore extends BaseActivityRotation implements View.OnClickListener {
    private EditText emailField;
    /**
     * True from the moment a result dialog is built until its close callback runs; while it is
     * true, submitEmail skips the empty-email check.
     */
    private boolean dialogShowing;
    /**
     * Set only by showKeyboardFor; until then hideKeyboard has no window token to use and does
     * nothing.
     */
    private View focusedView;

    /**
     * Last no-internet toast, kept so a new one is not stacked over one still on screen.
     */
    private Toast toast;

    /**
     * elapsedRealtime of the last accepted click, in milliseconds; starting at 0 lets the first
     * click through once the device has been up more than 600 ms.
     */
    private long lastClickTime = 0;

    private void finishScreen() {
        finish();
    }

    private void hideKeyboard() {
        if (focusedView != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * Validates locally before calling sendResetRequest. With dialogShowing false, an empty field
     * reveals the required-email hint and builds text as "1. " plus the error string, and that
     * non-empty text is what stops the request. With dialogShowing true the email is sent as it
     * is, even if empty.
     */
    private void submitEmail() {
        String email = emailField.getText().toString();
        String text = "";
        if (!dialogShowing) {
            if (!(email.length() >= 1)) {
                findViewById(ResourceIds.description_required_email).setVisibility(View.VISIBLE);
                text += "" + 1 + ". ";
                text += getApplicationContext().getResources().getString(StringResourceIds.register_error_email);
            }

            if (!(text.length() > 0)) {
                sendResetRequest(email);
            }
        } else {
            sendResetRequest(email);
        }
    }

    /**
     * Sends the reset request only when CryptoUtils.isNetworkConnected reports a connection;
     * otherwise it shows a no-internet toast. The callback below handles the whole reply and
     * returns false on every path.
     */
    private void sendResetRequest(String email) {
        if (CryptoUtils.isNetworkConnected(this)) {
            final ResultCallback2 iResultCallback = new ResultCallback2() {
                @Override
                public boolean onResult(String jsonResponse) {
                    long expiration_time = 0;
                    long current_time = 0;

                    JSONObject jsonObject = null;
                    try {
                        // A reply that cannot be parsed ends here with a connection-problem toast,
                        // and nothing else on screen changes.
                        jsonObject = new JSONObject(jsonResponse);
                    } catch (JSONException e) {
                        Toast.makeText(
                                ActivityRestore.this,
                                ActivityRestore.this.getApplicationContext().getResources().getString(StringResourceIds.txt_connection_problem),
                                Toast.LENGTH_LONG).
                                show();
                        e.printStackTrace();
                        return false;
                    }
                    try {
                        // Replies may wrap the payload in a "result" object; if that value is not
                        // an object, getJSONObject throws, the assignment is skipped and the outer
                        // object is used.
                        if (jsonObject.has("result")) {
                            jsonObject = jsonObject.getJSONObject("result");
                        }
                    } catch (Exception ignored) {
                    }
                    if (jsonObject == null) {
                        return false;
                    }
                    try {
                        // Concatenating with "" turns a message of any type into text. A message
                        // containing "was send" means the reset mail went out: a confirmation
                        // dialog is shown and no other keys are examined.
                        if (jsonObject.has("message") && (jsonObject.get("message") + "").contains("was send")) {
                            dialogShowing = true;
                            final ConfirmDialog dialog = new ConfirmDialog(ActivityRestore.this);
                            // remove the dimmed background behind the dialog
                            Window window = dialog.getWindow();
                            WindowManager.LayoutParams wlp = window.getAttributes();
                            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                            window.setAttributes(wlp);
                            // Clearing the flag on close restores the empty-email check in
                            // submitEmail.
                            dialog.setOnCloseCallback(new ResultCallback2() {
                                @Override
                                public boolean onResult(String s) {
                                    dialogShowing = false;
                                    return false;
                                }
                            });
                            dialog.setTitleText(getApplicationContext().getString(StringResourceIds.dialog_title_send));
                            dialog.setMessageText("" + getString(StringResourceIds.dialog_send_forgot));
                            dialog.setButtonText(getApplicationContext().getString(StringResourceIds.dialog_close));
                            dialog.show();
                            dialog.setCanceledOnTouchOutside(false);
                            return false;
                        }
                        // A user_id means the server logged the user in. The token is stored only
                        // when access_token and expiration_time are both present; otherwise the
                        // method returns without any visible feedback.
                        if (jsonObject.has("user_id")) {
                            if (jsonObject.has("access_token") && jsonObject.has("expiration_time")) {
                                AppPreferences.setV5Token(ActivityRestore.this, jsonObject.getString("access_token"));
                                expiration_time = jsonObject.getLong("expiration_time");
                                current_time = jsonObject.getLong("current_time");
                                // Server times are in seconds, and the local expiry is set at half
                                // the remaining lifetime. Example: expiration_time 7200 and
                                // current_time 3600 give (3600 / 2) * 1000 = 1,800,000 ms, so the
                                // token counts as expiring 30 minutes from now. Integer division
                                // drops an odd second, so a difference of 3601 also gives 1800.
                                AppPreferences.setV5TokenExpTime(ActivityRestore.this, System.currentTimeMillis()
                                        + ((expiration_time - current_time) / 2) * 1000);
                                // FirstActivity treats a stored token plus this email as a logged
                                // account, and onCreate here prefills the field from it next time.
                                AppPreferences.setDefaultEmailForLogin(ActivityRestore.this, emailField.getText() + "");
                                // Optional purchase data is saved through AccountInfo before the
                                // screen closes.
                                if (jsonObject.has("purchase")) {
                                    AccountInfo accountInfo = new AccountInfo(jsonObject.getJSONObject("purchase"));
                                    accountInfo.save(ActivityRestore.this);
                                }
                                ActivityRestore.this.finish();
                            }
                            return false;
                        }
                        // Collects each server complaint into a numbered line, with i holding the
                        // last number used. Example: message "No such account" plus errors "was
                        // deleted" yields "1. " with the account text, a line break, then "2. "
                        // with the deleted text. Without a message, the first error is numbered 1.
                        String text = "";
                        int i = 0;
                        if (jsonObject.has("message")) {
                            i = 1;
                            // Known server phrases map to localized strings; any other message is
                            // shown raw with a "message: " prefix.
                            if (jsonObject.getString("message").contains("No such account")) {
                                text += i + ". ";
                                text += ActivityRestore.this.getApplicationContext().getResources().getString(StringResourceIds.server_error_account);
                            } else {
                                text += i + ". ";
                                text += "message: " + jsonObject.get("message");
                            }
                        }
                        if (jsonObject.has("errors")) {
                            // A line break separates entries only when something was already
                            // collected.
                            if (text.length() > 0) text += "\n";
                            if (jsonObject.getString("errors").contains("was deleted")) {
                                i++;
                                text += i + ". ";
                                text += ActivityRestore.this.getApplicationContext().getResources().getString(StringResourceIds.server_error_deleted);
                            } else if (jsonObject.getString("errors").contains("No such account")) {
                                i++;
                                text += i + ". ";
                                text += ActivityRestore.this.getApplicationContext().getResources().getString(StringResourceIds.server_error_account);
                            } else {
                                i++;
                                text += i + ". ";
                                text += "errors: " + jsonObject.get("errors");
                            }
                        }
                        // An email complaint containing "provide a correct" becomes the localized
                        // invalid-email text; any other complaint is shown raw.
                        if (jsonObject.has("email")) {
                            if (text.length() > 0) text += "\n";
                            if (jsonObject.getString("email").contains("provide a correct")) {
                                i++;
                                text += i + ". ";
                                text += ActivityRestore.this.getApplicationContext().getResources().getString(StringResourceIds.server_error_email);
                            } else {
                                i++;
                                text += i + ". ";
                                text += "email: " + jsonObject.get("email");
                            }
                        }
                        // Shown only if at least one of message, errors or email was present; a
                        // reply with none of them leaves the screen unchanged.
                        if (text.length() > 0) {
                            dialogShowing = true;
                            final ConfirmDialog dialog = new ConfirmDialog(ActivityRestore.this);
                            // remove the dimmed background behind the dialog
                            Window window = dialog.getWindow();
                            WindowManager.LayoutParams wlp = window.getAttributes();
                            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                            window.setAttributes(wlp);
                            dialog.setOnCloseCallback(new ResultCallback2() {
                                @Override
                                public boolean onResult(String s) {
                                    dialogShowing = false;
                                    return false;
                                }
                            });
                            dialog.setTitleText(getApplicationContext().getString(StringResourceIds.dialog_title_data));
                            dialog.setMessageText("" + text);
                            dialog.setButtonText(getApplicationContext().getString(StringResourceIds.dialog_close));
                            dialog.show();
                            dialog.setCanceledOnTouchOutside(false);
                        }
                        return false;
                    } catch (JSONException e) {
                        Toast.makeText(
                                ActivityRestore.this,
                                ActivityRestore.this.getApplicationContext().getResources().getString(StringResourceIds.txt_connection_problem),
                                Toast.LENGTH_LONG).
                                show();
                        e.printStackTrace();
                    }
                    return false;
                }
            };
            ApiServer server = new ApiServer(this);
            server.requestPasswordReset(
                    email,
                    AppPreferences.getDefaultRegionLanguage(this),
                    iResultCallback);
        } else {
            // If a toast exists and its view is still on screen, nothing new is shown. Text toasts
            // can return a null view on newer Android releases, and in that case the else branch
            // makes a new toast on every tap.
            if (toast != null && toast.getView() != null) {
                if (!toast.getView().isShown()) {
                    toast.cancel();
                    toast = null;
                    toast = Toast.makeText(
                            ActivityRestore.this,
                            this.getApplicationContext().getResources().getString(StringResourceIds.txt_no_internet),
                            Toast.LENGTH_LONG);
                    toast.show();
                }
            } else {
                toast = Toast.makeText(
                        ActivityRestore.this,
                        this.getApplicationContext().getResources().getString(StringResourceIds.txt_no_internet),
                        Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    /**
     * Records the field as focusedView so hideKeyboard can later use its window token, asks for
     * the soft keyboard, and moves the cursor to the end of the existing text.
     */
    private void showKeyboardFor(EditText editText) {
        focusedView = editText;
        InputMethodManager imm = (InputMethodManager) this.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        editText.setPressed(true);
        editText.setSelection(editText.getText().length());
    }

    @Override
    public void onBackPressed() {
        // Back simply closes the screen, the same as the toolbar back button.
        finishScreen();
    }

    @Override
    public void onClick(View v) {
        // Ignores a click that comes less than 600 ms after the last accepted one. Example:
        // lastClickTime 10,000 and now 10,300 give 300 < 600 and 10,300 > 10,000, so it returns.
        // The second test lets a click through when the clock is not ahead of lastClickTime.
        if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
            if (SystemClock.elapsedRealtime() > lastClickTime) {
                return;
            }
        }
        lastClickTime = SystemClock.elapsedRealtime();

        int id = v.getId();
        // Tapping anywhere on the email row focuses the field and opens the keyboard.
        if (id == ResourceIds.item_container_email) {
            emailField.requestFocus();
            showKeyboardFor(emailField);
        } else if (id == ResourceIds.btn_login) {
            // hideKeyboard only acts if the field was opened through the email row, because it
            // relies on focusedView.
            hideKeyboard();
            submitEmail();
            v = findViewById(ResourceIds.btn_login);
            // The submit button is disabled for 500 ms and re-enabled on the main thread, on top
            // of the 600 ms click guard; the view is looked up again by id when re-enabling.
            v.setEnabled(false);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View v2 = findViewById(ResourceIds.btn_login);
                    v2.setEnabled(true);
                }
            }, 500);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupEdgeToEdge needs the container's layout params to be margin params; the stored
        // locale was already applied by BaseActivityRotation.onCreate through super.
        setContentView(LayoutRes.activity_restore);
        setupEdgeToEdge(findViewById(ResourceIds.container));
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        // Logged with an empty parameter bundle each time the screen is created, including after
        // recreation.
        mFirebaseAnalytics.logEvent("Restore_Page_Reached", params);
        // The action bar shows only the shared custom view, with no elevation and the purple_700
        // colour as its background.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_common);
        getSupportActionBar().setElevation(0);

        View view = getSupportActionBar().getCustomView();
        // Zeroing the Toolbar's content insets and padding lets the custom view span the full bar
        // width.
        Toolbar parent = (Toolbar) view.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);

        TextView textTitle = view.findViewById(ResourceIds.txt_action_title);
        // The title is left blank on this screen.
        textTitle.setText("");

        emailField = findViewById(ResourceIds.item_email);
        // подставление E-mail пользователя для восстановления пароля
        if (AppPreferences.getDefaultEmailForLogin(this).length() > 0) {
            emailField.setText(AppPreferences.getDefaultEmailForLogin(this));
        } else {
            emailField.setText(AppPreferences.getOldEmail(this));
        }

        View backBtn = view.findViewById(ResourceIds.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishScreen();
            }
        });

        // Added after the prefill, so setText above does not trigger it; any later edit hides the
        // required-email hint that submitEmail may have shown.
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

        // Both the email row and the submit button route through this class's onClick and share
        // its click guard.
        findViewById(ResourceIds.item_container_email).setOnClickListener(this);

        findViewById(ResourceIds.btn_login).setOnClickListener(this);
    }
}
