/*
 * Edits one tax setting: its type, label, coefficient and whether the tax is included. The result
 * is either stored as the app's default or returned to the caller. Initial values come from
 * "returned_tax_*" intent extras, replaced by saved instance state after recreation, and
 * setTaxType shows only the rows that fit the chosen type. The type is picked from an action-sheet
 * list whose adapter calls back into onTaxSelected. Both the back key and the toolbar back arrow
 * run validateAndSave, which may ask about an out-of-range percentage before saveTax writes
 * preferences or result extras and finishes.
 */
package com.cyvitia.zintego;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cyvitia.zintego.helpers.Taxes;

import java.util.ArrayList;

import unnamed.AmountFormatter;
import unnamed.ActionSheetDialog;
import unnamed.AppPreferences;
import unnamed.ConfirmDialog2;
import unnamed.LayoutRes;
import androidx.core.content.ContextCompat;
import unnamed.ResultCallback2;
import unnamed.StringResourceIds;
import unnamed.TaxTypeAdapter;
import unnamed.ResourceIds;

public class ActivityAddTax extends BaseActivityRotation implements android.view.View.OnClickListener, TaxTypeAdapter.OnTaxSelectedListener {

    private TextView taxValueText;
    private EditText labelEditText;
    private EditText koefEditText;
    private Switch includedSwitch;

    private FrameLayout taxTopContainer;
    private RelativeLayout labelContainer;
    private FrameLayout koefContainer;
    private FrameLayout switcher1Container;
    private FrameLayout switcher2Container;
    /**
     * Name of the selected tax type, written on load and on selection and saved in instance state
     * so the choice survives recreation.
     */
    private String discountType;
    /**
     * Starts as NO and changes only through setTaxType. It decides which rows are visible, whether
     * the coefficient watcher limits input and whether percentage checks run.
     */
    private Taxes taxType = Taxes.NO;
    /**
     * Values as first loaded by restoreTaxState; later edits are read straight from the edit
     * texts.
     */
    private String labelValue;
    private String koefValue;
    /**
     * Initial switch state; saveTax reads the switch itself.
     */
    private boolean included;

    /**
     * Last edit text focused through its container row; hideKeyboard needs its window token.
     */
    private EditText focusedEditText;
    /**
     * Kept so onTaxSelected can dismiss the list after a choice.
     */
    ActionSheetDialog taxDialog;

    /**
     * Set while the error confirmation is open and cleared by each of its buttons.
     */
    private boolean dialogShowing;
    private long mLastClickTime = 0;

    @Override
    public void onClick(View v) {

        // Taps within 600 ms of the previous accepted one are dropped, so a quick double tap does
        // not open two type dialogs.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 600) {
            if (SystemClock.elapsedRealtime() > mLastClickTime) {
                return;
            }
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        int id = v.getId();
        // Choosing a type hides the keyboard opened for a text row; tapping the label or
        // coefficient row moves focus into its field.
        if (id == ResourceIds.container_tax_top) {
            showTaxTypeDialog();
            hideKeyboard();

        } else if (id == ResourceIds.container_label) {
            labelEditText.requestFocus();
            focusEditText(labelEditText);

        } else if (id == ResourceIds.container_koef) {
            koefEditText.requestFocus();
            focusEditText(koefEditText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_add_tax);
        setupEdgeToEdge(findViewById(ResourceIds.container));

        //apply custom title bar
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_add_client);

        View view = getSupportActionBar().getCustomView();
        Toolbar parent = (Toolbar) view.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);
        getSupportActionBar().setElevation(0.0F);

        TextView actionBarTitleTxt = view.findViewById(ResourceIds.txt_action_title);
        actionBarTitleTxt.setText(StringResourceIds.add_tax_title);

        view.findViewById(ResourceIds.btn_back).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // The toolbar arrow validates and saves, like the system back key; btn_no below
                // leaves without a result and without storing anything.
                validateAndSave();
            }
        });

        view.findViewById(ResourceIds.btn_no).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        //prepare form elements
        taxValueText = findViewById(ResourceIds.txt_tax_value);
        labelEditText = findViewById(ResourceIds.txt_label_value);
        koefEditText = findViewById(ResourceIds.txt_koef_value);

        taxTopContainer = findViewById(ResourceIds.container_tax_top);
        taxTopContainer.setOnClickListener(this);

        labelContainer = findViewById(ResourceIds.container_label);
        labelContainer.setOnClickListener(this);

        koefContainer = findViewById(ResourceIds.container_koef);
        koefContainer.setOnClickListener(this);

        switcher1Container = findViewById(ResourceIds.container_switcher1);
        switcher2Container = findViewById(ResourceIds.container_switcher2);
        includedSwitch = findViewById(ResourceIds.switch_inclusive);

        // Both fields put the cursor at the end when they gain focus, so typing appends to the
        // existing text.
        koefEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    koefEditText.setSelection(koefEditText.getText().length());
                }
            }
        });

        labelEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    labelEditText.setSelection(labelEditText.getText().length());
                }
            }
        });

        koefEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Limits the coefficient to three integer digits and two decimals, but only when a
                // tax type other than NO is chosen. A dot wins over a comma when both are present.
                if (taxType != Taxes.NO) {

                    int intPartSize = ("" + s.toString()).length(); //default value
                    if (s.toString().contains(",")) {
                        intPartSize = s.toString().indexOf(",");
                    }
                    if (s.toString().contains(".")) {
                        intPartSize = s.toString().indexOf(".");
                    }
                    // With no separator, intPartSize is the full length, so decimalPartSize comes
                    // out as -1.
                    int decimalPartSize = ("" + s.toString()).length() - intPartSize - 1;

                    // With no separator, a fourth digit is removed, so "1234" becomes "123".
                    if (decimalPartSize < 0) {
                        if (intPartSize > 3) {
                            koefEditText.setText(s.toString().substring(0, s.toString().length() - 1));
                            koefEditText.setSelection(koefEditText.getText().length());
                        }
                    } else if (decimalPartSize > 0 && intPartSize > 3) {
                        koefEditText.setText(s.toString().substring(0, 3));
                        koefEditText.setSelection(koefEditText.getText().length());

                    } else if (decimalPartSize > 2) {
                        koefEditText.setText(s.toString().substring(0, s.toString().length() - 1));
                        koefEditText.setSelection(koefEditText.getText().length());
                    }
                }
            }
        });

        restoreTaxState(savedInstanceState);
    }

    /**
     * Each field is filled only when the starting intent carries its extra; a value saved before
     * recreation then replaces the intent's value. A coefficient of "0", "0.0" or "0.00" shows as
     * an empty field, which saving treats as zero.
     */
    private void restoreTaxState(Bundle savedInstanceState) {

        Intent intent = getIntent();

        //restore tax type
        discountType = "";
        if (intent.hasExtra("returned_tax_type")) {
            discountType = intent.getExtras().getString("returned_tax_type");
            if (savedInstanceState != null) {
                discountType = savedInstanceState.getString("discountType");
            }
            // Taxes.fromName turns the stored name back into a type, and setTaxType also updates
            // the visible rows.
            setTaxType(Taxes.fromName(discountType));
        }

        //restore tax label
        labelValue = "";
        if (intent.hasExtra("returned_tax_label")) {
            labelValue = intent.getExtras().getString("returned_tax_label");
            if (savedInstanceState != null) {
                labelValue = savedInstanceState.getString("labelValue");
            }
            labelEditText.setText(labelValue);
        }

        //restore tax koefficient
        koefValue = "";
        if (intent.hasExtra("returned_tax_koef")) {
            koefValue = intent.getExtras().getString("returned_tax_koef");
            if (savedInstanceState != null) {
                koefValue = savedInstanceState.getString("koefValue");
            }

            if (koefValue.equals("0") || koefValue.equals("0.0") || koefValue.equals("0.00")) {
                koefValue = "";
            }
            koefEditText.setText(koefValue);
        }

        //restore 'included' switch state
        included = false;
        if (intent.hasExtra("returned_tax_switcher_included_tax")) {
            included = intent.getExtras().getBoolean("returned_tax_switcher_included_tax");
            if (savedInstanceState != null) {
                included = savedInstanceState.getBoolean("switched");
            }
            includedSwitch.setChecked(included);
        }
    }

    /**
     * close activity and return result
     */
    private void validateAndSave() {
        //check value for error
        String errMsg = "";
        // An empty field counts as "0", which for TOTAL is a valid percentage.
        String koef = "" + koefEditText.getText();
        if (koef.length() == 0) {
            koef = "0";
        }
        // Only TOTAL coefficients are percentages. valid stays false when parsing fails or the
        // value is outside 0 to 100, and percent is clamped for the message, so "150" reports 100
        // and "abc" reports 0.
        if (taxType == Taxes.TOTAL) {
            double percent = 0;
            boolean valid = false;
            try {
                percent = Double.parseDouble(koef);
                valid = true;
                if (percent < 0) {
                    percent = 0;
                    valid = false;
                }
                if (percent > 100) {
                    percent = 100;
                    valid = false;
                }
            } catch (Exception e) {
            }
            if (!valid) {
                errMsg = getApplicationContext().getResources().getString(StringResourceIds.dialog_error_percent, "" + koef, "" + AmountFormatter.format(percent));
            }
        }

        //show error message and wait user answer
        if (!dialogShowing) {
            // The dialog appears only when there is an error and the error-popup preference is on;
            // otherwise saveTax runs at once and clamps on its own. A call made while the flag is
            // set saves without asking.
            if (errMsg.length() <= 0 || !AppPreferences.isShowErrorsPopups(this)) {
                saveTax();

            } else {
                dialogShowing = true;

                final ConfirmDialog2 dialog2 = new ConfirmDialog2(this);
                Window window = dialog2.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                // Clearing FLAG_DIM_BEHIND keeps the form undimmed behind the dialog.
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                dialog2.setOnNoListener(new ResultCallback2() {
                    @Override
                    public boolean onResult(String data) {
                        //no click
                        dialogShowing = false;
                        return false;
                    }
                });
                dialog2.setOnYesListener(new ResultCallback2() {
                    @Override
                    public boolean onResult(String data) {
                        //yes click
                        saveTax();
                        dialogShowing = false;
                        return false;
                    }
                });
                dialog2.setOnYes2Listener(new ResultCallback2() {
                    @Override
                    public boolean onResult(String data) {
                        //yes 2 click
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                        dialogShowing = false;
                        return false;
                    }
                });

                dialog2.setTitleText(getApplicationContext().getString(StringResourceIds.dialog_title_new));
                dialog2.setMessageText(errMsg);
                dialog2.setYesText(getApplicationContext().getString(StringResourceIds.dialog_yes_new));
                dialog2.setYes2Text(getApplicationContext().getString(StringResourceIds.dialog_yes2_new));
                dialog2.setNoText(getApplicationContext().getString(StringResourceIds.dialog_no_new));
                dialog2.show();
                // A touch outside the dialog does not close it.
                dialog2.setCanceledOnTouchOutside(false);
            }

        } else {
            saveTax();
        }
    }

    /**
     * Builds the final values from the views, not from the loaded fields. For TOTAL, the
     * percentage is clamped to 0..100 and reformatted with AmountFormatter, and an unparseable
     * entry becomes 0. For every type, a coefficient that Double.parseDouble still cannot read
     * becomes "0", so an empty DEDUCT field is returned as "0".
     */
    private void saveTax() {
        //prepare result by gathering data from edit text views
        String label = "" + labelEditText.getText();
        String koef = "" + koefEditText.getText();
        if (taxType == Taxes.TOTAL) {
            double percent = 0;
            try {
                percent = Double.parseDouble(koef);
                if (percent < 0) {
                    percent = 0;
                }
                if (percent > 100) {
                    percent = 100;
                }
            } catch (Exception e) {
            }
            koef = "" + AmountFormatter.format(percent);
        }
        try {
            double tmpKoef = Double.parseDouble(koef);

        } catch (Exception e) {
            koef = "0";
        }
        boolean included = includedSwitch.isChecked();

        //prepare result to return or save (if we call from settings)
        Intent intent = getIntent();
        // When started from settings, the values become the defaults in AppPreferences and no
        // result is set. Otherwise they go back under the same extra keys that restoreTaxState
        // reads, so the caller can pass them in again later.
        boolean isFromSettings = intent.getExtras().getBoolean("is_from_settings", false);
        if (isFromSettings) {
            //save result to settings
            AppPreferences.setDefaultTaxType(this, taxType.toString());
            AppPreferences.setDefaultTaxLabel(this, label);
            AppPreferences.setDefaultTaxKoef(this, koef);
            AppPreferences.setDefaultTaxSwitcher(this, included);

        } else {
            //return result of activity
            Intent intent2 = new Intent();
            intent2.putExtra("returned_tax_type", taxType.toString());
            intent2.putExtra("returned_tax_label", label);
            intent2.putExtra("returned_tax_koef", koef);
            intent2.putExtra("returned_tax_switcher_included_tax", included);
            setResult(RESULT_OK, intent2);
        }

        //close (finalize) activity
        finish();
    }

    private void hideKeyboard() {
        // Does nothing until a row container has been tapped, since only focusEditText sets
        // focusedEditText.
        if (focusedEditText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedEditText.getWindowToken(), 0);
        }
    }

    private void focusEditText(EditText editText) {

        // Records the field for hideKeyboard, shows it pressed and moves the cursor to the end.
        focusedEditText = editText;
        InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        editText.setPressed(true);

        editText.setSelection(editText.getText().length());
    }

    private void setTaxType(Taxes tType) {

        // Stores the type and shows its name. NO hides all four rows, TOTAL shows all four, DEDUCT
        // shows only label and coefficient, and any other type shows only the two switch rows.
        // TOTAL and DEDUCT give the top container btn_shape_white_top, while the others give it
        // btn_shape_white_big.
        taxType = tType;
        taxValueText.setText(tType.getResId());

        if (tType == Taxes.NO) {
            switcher1Container.setVisibility(View.GONE);
            switcher2Container.setVisibility(View.GONE);
            koefContainer.setVisibility(View.GONE);
            labelContainer.setVisibility(View.GONE);

            taxTopContainer.setBackgroundResource(R.drawable.btn_shape_white_big);

        } else if (tType == Taxes.TOTAL) {
            switcher1Container.setVisibility(View.VISIBLE);
            switcher2Container.setVisibility(View.VISIBLE);
            koefContainer.setVisibility(View.VISIBLE);
            labelContainer.setVisibility(View.VISIBLE);

            taxTopContainer.setBackgroundResource(R.drawable.btn_shape_white_top);

        } else if (tType == Taxes.DEDUCT) {
            switcher1Container.setVisibility(View.GONE);
            switcher2Container.setVisibility(View.GONE);
            koefContainer.setVisibility(View.VISIBLE);
            labelContainer.setVisibility(View.VISIBLE);

            taxTopContainer.setBackgroundResource(R.drawable.btn_shape_white_top);

        } else {
            switcher1Container.setVisibility(View.VISIBLE);
            switcher2Container.setVisibility(View.VISIBLE);
            koefContainer.setVisibility(View.GONE);
            labelContainer.setVisibility(View.GONE);

            taxTopContainer.setBackgroundResource(R.drawable.btn_shape_white_big);
        }
    }

    //------------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------------------

    public void showTaxTypeDialog() {
        //prepare data
        ArrayList listData = Taxes.getAll();

        // The activity is both context and selection listener, so a tap in the list lands in
        // onTaxSelected.
        TaxTypeAdapter listAdapter = new TaxTypeAdapter(this, listData, this);

        //create and show dialog
        taxDialog = new ActionSheetDialog(this, listAdapter);
        taxDialog.show();
        taxDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onTaxSelected(Taxes menuCode) {
        setTaxType(menuCode);
        // discountType is updated too, so onSaveInstanceState keeps the new choice across
        // recreation.
        discountType = menuCode.toString();

        //hide dialog
        if (taxDialog != null) {
            taxDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {

        // The system back key saves instead of discarding, going through the same validation as
        // the toolbar arrow.
        validateAndSave();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Keys match those read in restoreTaxState. Label, coefficient and switch come from the
        // views, so unsaved edits are kept for fields whose extra the intent carried.
        outState.putString("discountType", discountType);
        outState.putString("labelValue", labelEditText.getText().toString());
        outState.putString("koefValue", koefEditText.getText().toString());
        outState.putBoolean("switched", includedSwitch.isChecked());

        super.onSaveInstanceState(outState);
    }
}
