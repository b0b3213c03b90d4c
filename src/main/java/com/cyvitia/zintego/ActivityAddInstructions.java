/*
 * Edits four payment-instruction texts and decides where they go when the screen is left. Launched
 * with is_from_settings true, it hides the save switch and writes the texts straight to
 * AppPreferences without a result. Otherwise the switch starts from the invoice or estimate
 * preference; on leaving, the switch state is stored, the texts are saved as defaults when it is
 * on, and all four are returned to the caller. Back press and the toolbar back button both go
 * through saveAndFinish.
 */
package com.cyvitia.zintego;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import unnamed.AppPreferences;
import androidx.core.content.ContextCompat;
import unnamed.LayoutRes;
import unnamed.ResourceIds;
import unnamed.StringResourceIds;

public class ActivityAddInstructions extends BaseActivityRotation implements View.OnClickListener {
    /**
     * The field last focused through a button row; focusInput sets it before showing the keyboard.
     */
    private EditText activeInput;

    @Override
    public void onBackPressed() {
        // Hardware back saves and returns the texts instead of closing without a result.
        saveAndFinish();
    }

    @Override
    public void onClick(View v) {
        // Each button row focuses its own text field and raises the keyboard; other ids are
        // ignored.
        int id = v.getId();
        if (id == ResourceIds.btn_other) {
            ((EditText) findViewById(ResourceIds.txt_other)).requestFocus();
            focusInput((EditText) findViewById(ResourceIds.txt_other));
        } else if (id == ResourceIds.btn_in) {
            ((EditText) findViewById(ResourceIds.txt_in)).requestFocus();
            focusInput((EditText) findViewById(ResourceIds.txt_in));
        } else if (id == ResourceIds.btn_card) {
            ((EditText) findViewById(ResourceIds.txt_card)).requestFocus();
            focusInput((EditText) findViewById(ResourceIds.txt_card));
        } else if (id == ResourceIds.btn_paypal) {
            ((EditText) findViewById(ResourceIds.txt_paypal)).requestFocus();
            focusInput((EditText) findViewById(ResourceIds.txt_paypal));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_add_instructions);
        setupEdgeToEdge(findViewById(ResourceIds.container));

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_add_client);

        View custom = getSupportActionBar().getCustomView();
        final Toolbar toolbar = (Toolbar) custom.getParent();

        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setPadding(0, 0, 0, 0);

        getSupportActionBar().setElevation(0);

        ((TextView) custom.findViewById(ResourceIds.txt_action_title)).setText(StringResourceIds.add_instructions_title);

        custom.findViewById(ResourceIds.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as a hardware back press.
                saveAndFinishFromBack(ActivityAddInstructions.this);
            }
        });

        custom.findViewById(ResourceIds.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setResult or saving, so edits are dropped and the caller gets
                // RESULT_CANCELED.
                finish();
            }
        });

        // Without is_from_settings, the switch is not touched here and keeps its layout state.
        if (getIntent().hasExtra("is_from_settings")) {
            if (getIntent().getExtras().getBoolean("is_from_settings")) {
                findViewById(ResourceIds.item_container_save).setVisibility(View.GONE);

            } else if (getIntent().hasExtra("is_from_invoice")) {
                if (getIntent().getExtras().getBoolean("is_from_invoice")) {
                    ((Switch) findViewById(ResourceIds.item_switch_save)).setChecked(AppPreferences.isSwitcherInstructionsInvoice(this));
                } else {
                    ((Switch) findViewById(ResourceIds.item_switch_save)).setChecked(AppPreferences.isSwitcherInstructionsEstimate(this));
                }
            }
        }

        // Only pay_paypal decides whether the four fields are filled from the intent; the other
        // keys are read as they are.
        if (getIntent().hasExtra("pay_paypal")) {
            ((EditText) findViewById(ResourceIds.txt_paypal)).setText(getIntent().getExtras().getString("pay_paypal"));
            ((EditText) findViewById(ResourceIds.txt_card)).setText(getIntent().getExtras().getString("pay_card"));
            ((EditText) findViewById(ResourceIds.txt_other)).setText(getIntent().getExtras().getString("pay_other"));
            ((EditText) findViewById(ResourceIds.txt_in)).setText(getIntent().getExtras().getString("pay_instruction"));
        }

        findViewById(ResourceIds.btn_other).setOnClickListener(this);
        findViewById(ResourceIds.btn_in).setOnClickListener(this);
        findViewById(ResourceIds.btn_card).setOnClickListener(this);
        findViewById(ResourceIds.btn_paypal).setOnClickListener(this);
    }

    private void saveAndFinish() {
        // getExtras() is used directly, so the activity must be started with at least one extra.
        if (getIntent().getExtras().getBoolean("is_from_settings", false)) {
            AppPreferences.setPaypalInstructions(this, ((EditText) findViewById(ResourceIds.txt_paypal)).getText().toString());
            AppPreferences.setCheckInstructions(this, ((EditText) findViewById(ResourceIds.txt_card)).getText().toString());
            AppPreferences.setOtherInstructions(this, ((EditText) findViewById(ResourceIds.txt_other)).getText().toString());
            AppPreferences.setBankInstructions(this, ((EditText) findViewById(ResourceIds.txt_in)).getText().toString());

        } else {
            // The switch state is stored per document kind so it is remembered next time.
            if (getIntent().hasExtra("is_from_invoice")) {
                if (getIntent().getExtras().getBoolean("is_from_invoice")) {
                    AppPreferences.setSwitcherInstructionsInvoice(this, ((Switch) findViewById(ResourceIds.item_switch_save)).isChecked());
                } else {
                    AppPreferences.setSwitcherInstructionsEstimate(this, ((Switch) findViewById(ResourceIds.item_switch_save)).isChecked());
                }
            }

            // A checked switch also saves the texts as the defaults in AppPreferences.
            if (((Switch) findViewById(ResourceIds.item_switch_save)).isChecked()) {
                AppPreferences.setPaypalInstructions(this, ((EditText) findViewById(ResourceIds.txt_paypal)).getText().toString());
                AppPreferences.setCheckInstructions(this, ((EditText) findViewById(ResourceIds.txt_card)).getText().toString());
                AppPreferences.setOtherInstructions(this, ((EditText) findViewById(ResourceIds.txt_other)).getText().toString());
                AppPreferences.setBankInstructions(this, ((EditText) findViewById(ResourceIds.txt_in)).getText().toString());
            }

            // The texts go back under the same four keys onCreate reads from the launching intent;
            // -1 is Activity.RESULT_OK.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("pay_paypal", ((EditText) findViewById(ResourceIds.txt_paypal)).getText().toString());
            resultIntent.putExtra("pay_card", ((EditText) findViewById(ResourceIds.txt_card)).getText().toString());
            resultIntent.putExtra("pay_other", ((EditText) findViewById(ResourceIds.txt_other)).getText().toString());
            resultIntent.putExtra("pay_instruction", ((EditText) findViewById(ResourceIds.txt_in)).getText().toString());
            setResult(-1, resultIntent);
        }

        finish();
    }

    /**
     * Requests the soft keyboard for the field and puts the cursor after its last character.
     */
    private void focusInput(EditText input) {
        activeInput = input;
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(activeInput, InputMethodManager.SHOW_IMPLICIT);
        activeInput.setPressed(true);
        activeInput.setSelection(activeInput.getText().length());
    }

    /**
     * Static entry point used by the toolbar back listener in onCreate.
     */
    static void saveAndFinishFromBack(ActivityAddInstructions instructions) {
        instructions.saveAndFinish();
    }
}
