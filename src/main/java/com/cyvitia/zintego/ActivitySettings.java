/*
 * Builds the settings screen from the activity_settings layout, wires every row to onClick and
 * each switch to its preference, then keeps the account rows in step with the sign-in state on
 * each onResume. Two fields are shared across calls: lastClickTime drops taps that come too fast,
 * and dialogShowing stops a second confirm dialog opening. Signing out or deleting goes confirm
 * dialog, then runAccountAction, then the server call, then the local wipe, then leaveToFirst. The
 * tutorial step moves from STEP1_NEW to STEP2_NEW in onCreate and ends (NO) when the region screen
 * returns.
 */
package com.cyvitia.zintego;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.cyvitia.zintego.helpers.HelpStep;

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
 * Settings hub. It opens the settings screens (business, region, numbering, email message, tax,
 * payment instructions, notes, account, about), holds the three on/off options, and signs in,
 * signs up, signs out or deletes the account. Leaving the account goes back to FirstActivity: as a
 * result for MainActivity (closeMainAndGoFirstKey plus called_after_logout or
 * called_register_after_logout) when started for a result, directly otherwise.
 */
public class ActivitySettings extends BaseActivityRotation implements View.OnClickListener {

    /**
     * Request code that callers use when they start this screen for a result. Its value differs
     * from regionRequestCode, so the two are never mixed up.
     */
    public static final int defaultRequestCode = 1010;
    // The tab fragments start this screen through their activity, so MainActivity gets the result:
    // the code must be the one MainActivity handles.
    public static final int settingsRequestCode = defaultRequestCode;
    /**
     * leaveToFirst always sets both close keys to true in the result, next to the login or
     * register flag.
     */
    public static final String closeMainTooKey = "close_main_too";
    public static final String closeMainAndGoFirstKey = "close_main_and_go_first";

    /**
     * Request code for the region screen. onActivityResult reacts only to results that carry this
     * code.
     */
    private static final int regionRequestCode = 1011;

    /**
     * Time of the last accepted click, in elapsedRealtime milliseconds. It starts at 0, which
     * means no click yet.
     */
    private long lastClickTime = 0;
    /**
     * True while the sign-out or delete dialog is open. Only the dialog's buttons clear it,
     * because touching outside the dialog does not cancel it.
     */
    private boolean dialogShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sent after the login was cleared (other device, deleted account): straight to
        // login or register.
        if (getIntent().hasExtra("go_to_login")) {
            // The extra's own boolean becomes the flag's value. The return is needed because
            // leaveToFirst has already finished the activity and no layout should be built.
            leaveToFirst("called_after_logout", getIntent().getBooleanExtra("go_to_login", false));
            return;
        }
        // This check runs only when go_to_login is absent, so go_to_login wins when both extras
        // are present.
        if (getIntent().hasExtra("go_to_register_after_logout")) {
            leaveToFirst("called_register_after_logout", getIntent().getBooleanExtra("go_to_register_after_logout", false));
            return;
        }

        setContentView(LayoutRes.activity_settings);
        setupEdgeToEdge(findViewById(ResourceIds.container));

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));
        // 16: show the custom view
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_info);
        getSupportActionBar().setElevation(0);
        View customActionBarView = getSupportActionBar().getCustomView();
        // The custom view sits inside the action bar's Toolbar. Zeroing the Toolbar's insets and
        // padding lets the custom layout span the full width.
        Toolbar parent = (Toolbar) customActionBarView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);
        TextView txtTitle = customActionBarView.findViewById(ResourceIds.txt_action_title);
        txtTitle.setText(StringResourceIds.settings_title);
        // The back button finishes without calling setResult, so a caller that is waiting for a
        // result receives RESULT_CANCELED.
        customActionBarView.findViewById(ResourceIds.btn_back).setOnClickListener((View view) -> finish());

        // Every id in this array is routed to onClick, and each one needs a matching branch there.
        // Each id must also exist in activity_settings, or findViewById returns null and the loop
        // throws.
        int[] rows = {R.id.container_business, ResourceIds.container_region, ResourceIds.container_invoice_number,
                ResourceIds.container_email, ResourceIds.container_tax, ResourceIds.container_payment,
                ResourceIds.container_notes, ResourceIds.container_account, R.id.container_subscription, ResourceIds.container_about,
                ResourceIds.container_contact, ResourceIds.container_login, ResourceIds.container_signup,
                R.id.container_restore, ResourceIds.container_logout, ResourceIds.container_remove};
        for (int row : rows) {
            findViewById(row).setOnClickListener(this);
        }

        Switch showErrors = findViewById(ResourceIds.item_switch_show_errors);
        // The stored value is set before the listener is attached, so setting the initial state
        // never writes the preference back. The two switches below follow the same order.
        showErrors.setChecked(AppPreferences.isShowErrorsPopups(this));
        showErrors.setOnCheckedChangeListener((CompoundButton b, boolean checked) -> AppPreferences.setShowErrorsPopups(this, checked));

        Switch sendCopy = findViewById(ResourceIds.item_switch_copy);
        sendCopy.setChecked(AppPreferences.isDefaultSendCopyOfEmail(this));
        sendCopy.setOnCheckedChangeListener((CompoundButton b, boolean checked) -> AppPreferences.setDefaultSendCopyOfEmail(this, checked));

        Switch showRead = findViewById(ResourceIds.item_switch_show_read);
        // This switch reads and writes the WasNotificationConfirmDialog preference.
        showRead.setChecked(AppPreferences.isWasNotificationConfirmDialog(this));
        showRead.setOnCheckedChangeListener((CompoundButton b, boolean checked) -> AppPreferences.setWasNotificationConfirmDialog(this, checked));

        // Tutorial: the step after "open settings" is choosing the currency in the region screen.
        if (AppPreferences.getHelpStep(this) == HelpStep.STEP1_NEW) {
            // The step is advanced before the region screen opens. On return, onActivityResult
            // sees STEP2_NEW and ends the tutorial, and a later onCreate does not start it again.
            AppPreferences.setHelpStep(this, HelpStep.STEP2_NEW);
            startActivityForResult(new Intent(this, ActivityRegion.class), regionRequestCode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The container is null when onCreate left early without a layout, and refreshing then
        // would throw. Refreshing on every resume picks up sign-in changes made on other screens.
        if (findViewById(ResourceIds.container_login) != null) {
            refreshAccountRows();
        }
    }

    private boolean isSignedIn() {
        // Both the stored token and the login email must be non-empty. If either one is empty, the
        // user counts as a guest.
        return AppPreferences.getV5Token(this).length() > 0 && AppPreferences.getDefaultEmailForLogin(this).length() > 0;
    }

    /**
     * A signed-in user sees the email with sign out and delete; anyone else sees sign in, sign up
     * and password restore, with the guest id when there is one.
     */
    private void refreshAccountRows() {
        boolean signedIn = isSignedIn();
        TextView accountName = findViewById(ResourceIds.txt_account_name);
        if (signedIn) {
            accountName.setText(AppPreferences.getDefaultEmailForLogin(this));
        } else if (AppPreferences.getGuestId(this) >= 0) {
            accountName.setText(getString(StringResourceIds.settings_guest_account) + " " + AppPreferences.getGuestId(this));
        } else {
            accountName.setText("");
        }
        findViewById(ResourceIds.container_login).setVisibility(signedIn ? View.GONE : View.VISIBLE);
        findViewById(ResourceIds.container_signup).setVisibility(signedIn ? View.GONE : View.VISIBLE);
        findViewById(R.id.container_restore).setVisibility(signedIn ? View.GONE : View.VISIBLE);
        findViewById(ResourceIds.container_logout).setVisibility(signedIn ? View.VISIBLE : View.GONE);
        findViewById(ResourceIds.container_remove).setVisibility(signedIn ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Taps closer than 600 ms to the last accepted tap are dropped. With the last tap at 10
        // 000 ms, a tap at 10 400 is ignored and one at 10 700 goes through. The second test fails
        // only when lastClickTime is not below the current time.
        if (SystemClock.elapsedRealtime() - lastClickTime < 600 && SystemClock.elapsedRealtime() > lastClickTime) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        int id = v.getId();
        if (id == R.id.container_business) {
            startActivity(new Intent(this, BusinessInfoActivity.class));
        } else if (id == ResourceIds.container_region) {
            // The region screen is started for a result, so a language change or the end of the
            // tutorial step is handled in onActivityResult.
            startActivityForResult(new Intent(this, ActivityRegion.class), regionRequestCode);
        } else if (id == ResourceIds.container_invoice_number) {
            startActivity(new Intent(this, ActivityInvoiceNumberDefault.class));
        } else if (id == ResourceIds.container_email) {
            startActivity(new Intent(this, ActivityAddDefaultEmailMessage.class));
        } else if (id == ResourceIds.container_tax) {
            // The tax screen receives the current default tax through its "returned_" extras so
            // that it can show them for editing.
            Intent intent = new Intent(this, ActivityAddTax.class);
            intent.putExtra("is_from_settings", true);
            intent.putExtra("returned_tax_type", AppPreferences.getDefaultTaxType(this));
            intent.putExtra("returned_tax_label", AppPreferences.getDefaultTaxLabel(this));
            intent.putExtra("returned_tax_koef", AppPreferences.getDefaultTaxKoef(this));
            intent.putExtra("returned_tax_switcher_included_tax", AppPreferences.isDefaultTaxSwitcher(this));
            startActivity(intent);
        } else if (id == ResourceIds.container_payment) {
            Intent intent = new Intent(this, ActivityAddInstructions.class);
            intent.putExtra("is_from_settings", true);
            // The card extra is filled from the check instructions, and the pay_instruction extra
            // from the bank instructions.
            intent.putExtra("pay_paypal", AppPreferences.getPaypalInstructions(this));
            intent.putExtra("pay_card", AppPreferences.getCheckInstructions(this));
            intent.putExtra("pay_other", AppPreferences.getOtherInstructions(this));
            intent.putExtra("pay_instruction", AppPreferences.getBankInstructions(this));
            startActivity(intent);
        } else if (id == ResourceIds.container_notes) {
            Intent intent = new Intent(this, ActivityAddAdditionalDetails.class);
            intent.putExtra("hide_switcher_from_settings", true);
            startActivity(intent);
        } else if (id == ResourceIds.container_account) {
            startActivity(new Intent(this, ActivityAccount.class));
        } else if (id == R.id.container_subscription) {
            startActivity(new Intent(this, ActivityPurchases.class));
        } else if (id == ResourceIds.container_about) {
            startActivity(new Intent(this, ActivityAbout.class));
        } else if (id == ResourceIds.container_contact) {
            sendSupportEmail();
        } else if (id == ResourceIds.container_login) {
            // Sign in and sign up clear no local data. They only leave with the flag set to false.
            leaveToFirst("called_after_logout", false);
        } else if (id == ResourceIds.container_signup) {
            leaveToFirst("called_register_after_logout", false);
        } else if (id == R.id.container_restore) {
            startActivity(new Intent(this, ActivityRestore.class));
        } else if (id == ResourceIds.container_logout) {
            // Sign out and delete share one dialog path. The boolean chooses the texts and the
            // server call.
            confirmAccountAction(false);
        } else if (id == ResourceIds.container_remove) {
            confirmAccountAction(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new language needs the texts of this screen again.
        if (requestCode == regionRequestCode && data != null && data.getBooleanExtra("was_locale_updated", false)) {
            recreate();
        }
        // Region's return ends the tutorial's currency step.
        if (requestCode == regionRequestCode && AppPreferences.getHelpStep(this) == HelpStep.STEP2_NEW) {
            AppPreferences.setHelpStep(this, HelpStep.NO);
        }
    }

    private void sendSupportEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type asks the system for apps that handle email.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getApplicationContext().getResources().getString(StringResourceIds.settings_email_address)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getResources().getString(StringResourceIds.settings_email_subject_help));
        // The body gets the device brand and model and the SDK level, so the reply can take the
        // device into account.
        String device = "\n\nPhone: " + Build.BRAND + ", " + Build.MODEL + "\nAndroid: " + Build.VERSION.SDK_INT + "," +
                "\nVersion: 1.5.7.";
        String email = AppPreferences.getDefaultEmailForLogin(this);
        // A user who is not signed in is reported as "Guest " plus the guest id, even when that id
        // is negative.
        if (!isSignedIn()) {
            email = "Guest " + AppPreferences.getGuestId(this);
        }
        String body = "\n\nUser: " + email + "\n";
        emailIntent.putExtra(Intent.EXTRA_TEXT, getApplicationContext().getResources().getString(StringResourceIds.settings_email_text) + device + body);
        startActivity(Intent.createChooser(emailIntent, getApplicationContext().getResources().getString(StringResourceIds.settings_email_chooser_title)));
    }

    /**
     * Asks before signing out (deleteAccount false) or deleting the account on the server.
     */
    private void confirmAccountAction(final boolean deleteAccount) {
        // A second tap while the dialog is open does nothing.
        if (dialogShowing) return;
        dialogShowing = true;
        ConfirmDialog dialog = new ConfirmDialog(this);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Clearing FLAG_DIM_BEHIND keeps the settings screen undimmed behind the dialog.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);
        dialog.setNegativeListener(new ResultCallback2() {
            @Override
            public boolean onResult(String s) {
                dialogShowing = false;
                return false;
            }
        });
        dialog.setPositiveListener(new ResultCallback2() {
            @Override
            public boolean onResult(String s) {
                dialogShowing = false;
                // The flag is cleared before the action runs, so after a failure or an offline
                // toast the user can open the dialog again.
                runAccountAction(deleteAccount);
                return false;
            }
        });
        if (deleteAccount) {
            dialog.setTitleText(getApplicationContext().getString(StringResourceIds.dialog_remove_title));
            dialog.setMessageText(getApplicationContext().getString(StringResourceIds.dialog_remove_text));
            dialog.setPositiveText(getApplicationContext().getString(StringResourceIds.dialog_remove_confirm));
        } else {
            dialog.setTitleText(getApplicationContext().getString(StringResourceIds.dialog_logout_title));
            dialog.setMessageText(getApplicationContext().getString(StringResourceIds.dialog_logout_text));
            dialog.setPositiveText(getApplicationContext().getString(StringResourceIds.dialog_yes));
        }
        dialog.setNegativeText(getApplicationContext().getString(StringResourceIds.dialog_no));
        dialog.show();
        // Touching outside does not dismiss the dialog, so dialogShowing is reset only by the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The server is told first (logout or delete_user); the local account and its data are wiped
     * only once it answered, and then the app starts over at the login screen.
     */
    private void runAccountAction(final boolean deleteAccount) {
        // When offline, nothing is sent and nothing local changes. Only a toast is shown.
        if (!CryptoUtils.isNetworkConnected(this)) {
            Toast.makeText(this, getApplicationContext().getResources().getString(StringResourceIds.txt_no_internet), Toast.LENGTH_LONG).show();
            return;
        }
        ResultCallback2 callback = new ResultCallback2() {
            @Override
            public boolean onResult(String result) {
                // A null or empty reply, or "Authorization failed", counts as failure for both
                // actions. Only a delete also fails on a reply that contains "errors", and the
                // local data stays.
                if (result == null || result.length() == 0 || result.equals("Authorization failed")
                        || (deleteAccount && result.contains("errors"))) {
                    Toast.makeText(ActivitySettings.this, getApplicationContext().getResources().getString(
                            deleteAccount ? StringResourceIds.error_something : StringResourceIds.dialog_logout_text_error), Toast.LENGTH_LONG).show();
                    return false;
                }
                // The local wipe happens only after the server has accepted the request.
                // Preferences are cleared first, then all data.
                BaseActivityToGetData.clearPreferences(ActivitySettings.this);
                BaseActivityToGetData.clearAllData(ActivitySettings.this);
                // This flag is written again as false after the preferences have been cleared.
                AppPreferences.setAccountDeletedOnServer(ActivitySettings.this, false);
                // Both a successful sign-out and a successful delete land on the login screen,
                // with the flag set to false.
                leaveToFirst("called_after_logout", false);
                return false;
            }
        };
        if (deleteAccount) {
            new ApiServer(this).deleteUser(callback);
        } else {
            new ApiServer(this).logoutUser(callback);
        }
    }

    /**
     * Back to FirstActivity with the given flag, which opens login (called_after_logout) or
     * register (called_register_after_logout) over the intro. MainActivity does this when it
     * started this screen for a result; otherwise (e.g. from the purchase dialog) it is done here
     * and the old task is cleared.
     */
    private void leaveToFirst(String key, boolean value) {
        // getCallingActivity is non-null only when this screen was started with
        // startActivityForResult. In that case the caller performs the switch to FirstActivity.
        if (getCallingActivity() != null) {
            Intent result = new Intent();
            result.putExtra(closeMainAndGoFirstKey, true);
            result.putExtra(closeMainTooKey, true);
            result.putExtra(key, value);
            setResult(RESULT_OK, result);
        } else {
            Intent first = new Intent(this, FirstActivity.class);
            first.putExtra(key, value);
            // NEW_TASK together with CLEAR_TASK removes every activity in the old task, including
            // MainActivity, so Back cannot return to the signed-out screens.
            first.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(first);
        }
        // finish is called on both branches. On the result branch, finishing is what delivers the
        // result to the caller.
        finish();
    }
}
