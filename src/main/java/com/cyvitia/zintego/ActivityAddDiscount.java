/*
 * Lets the user pick a discount type and enter its amount, then returns both to the caller as
 * strings in the result intent. onCreate wires the action bar, the views and a TextWatcher that
 * trims over-long input, then restoreState fills the screen from the launching intent or from
 * saved state. Choosing a type goes through showDiscountTypeDialog and onDiscountSelected into
 * applyDiscountType, which toggles the value row, the percent sign and the currency symbol.
 * Leaving by back press or the toolbar back button runs validateInput, which either shows an error
 * dialog or calls finishWithResult; the dialogShowing flag links those two steps.
 */
package com.cyvitia.zintego;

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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cyvitia.zintego.helpers.Currency;
import com.cyvitia.zintego.helpers.Discounts;

import java.util.ArrayList;

import unnamed.AmountFormatter;
import unnamed.AppPreferences;
import unnamed.ActionSheetDialog;
import unnamed.ConfirmDialog2;
import androidx.core.content.ContextCompat;
import unnamed.DiscountListAdapter;
import unnamed.LayoutRes;
import unnamed.ResourceIds;
import unnamed.ResultCallback2;
import unnamed.StringResourceIds;

public class ActivityAddDiscount extends BaseActivityRotation implements View.OnClickListener, DiscountListAdapter.DiscountSelectionListener {
    private TextView discountLabel;
    private TextView sumLabel;
    private TextView percentSymbol;
    private EditText valueInput;
    private RelativeLayout valueContainer;
    private FrameLayout topContainer;
    private View focusedField;
    /**
     * True while the validation error dialog is open; a second validateInput call during that time
     * skips the checks and finishes at once.
     */
    private boolean dialogShowing;
    /**
     * Type name written to saved state under "discountType"; it comes from the intent or from
     * onDiscountSelected.
     */
    private String discountTypeName;
    private String discountValueText;
    /**
     * Kept so onDiscountSelected can dismiss the picker after a choice.
     */
    ActionSheetDialog discountDialog;
    /**
     * Read from the intent only while null, and carried across recreation under "currencyS", so a
     * restored value is not replaced.
     */
    private String currencyText;
    /**
     * Starts as NO, which keeps the value row hidden until a type is applied.
     */
    private Discounts discountType = Discounts.NO;
    /**
     * Time of the last handled click on the elapsedRealtime clock, used by the 600 ms debounce in
     * onClick.
     */
    private long lastClickTime = 0;

    @Override
    public void onBackPressed() {
        // Hardware back takes the same validation path as the toolbar back button instead of
        // closing directly.
        validateInput();
    }

    @Override
    public void onClick(View v) {
        // Drops a click that comes under 600 ms after the last handled one; e.g. handled at 10000
        // ms, a click at 10400 is ignored and one at 10700 goes through. The second test lets a
        // click through if the clock reads no later than the stored time.
        if (SystemClock.elapsedRealtime() - lastClickTime < 600 && SystemClock.elapsedRealtime() > lastClickTime) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        int id = v.getId();
        // The top row opens the type picker and hides the keyboard, the value row focuses the
        // amount field, and any other id does nothing.
        if (id == ResourceIds.container_discount_top) {
            showDiscountTypeDialog();
            hideKeyboard();
        } else if (id != ResourceIds.container_discount_value) {
            return;
        } else {
            this.valueInput.requestFocus();
            showKeyboard(this.valueInput);
        }
    }

    /**
     * Builds the value to return from the field text: percent values are clamped to 0..100 and
     * reformatted, and anything that still does not parse becomes "0".
     */
    private void finishWithResult() {
        String saveSum = "" + this.valueInput.getText();
        // Example: "150" as a percent is clamped to 100 and passed through AmountFormatter; text
        // that fails to parse leaves value at 0 and is formatted from that.
        if (this.discountType == Discounts.PERCENT) {
            double value = 0.0d;
            try {
                value = Double.parseDouble(saveSum);
                if (value < 0.0d) {
                    value = 0.0d;
                }
                if (value > 100.0d) {
                    value = 100.0d;
                }
            } catch (Exception e) {
            }
            saveSum = "" + AmountFormatter.format(value);
        }
        // For types other than percent the raw text is checked here, so an empty field "" is
        // returned as "0".
        try {
            Double.parseDouble(saveSum);
        } catch (Exception e2) {
            saveSum = "0";
        }
        Intent intent = new Intent();
        // These are the same keys restoreState reads from the launching intent.
        intent.putExtra("returned_discount_type", this.discountType.toString());
        intent.putExtra("returned_discount_value", saveSum);
        // -1 is Activity.RESULT_OK.
        setResult(-1, intent);
        finish();
    }

    /**
     * Fills the screen from the launching intent, with values from savedInstanceState taking
     * priority; it needs the views found in onCreate first.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // applyDiscountType below overwrites this field when the intent carries a type.
            this.discountType = Discounts.fromString(savedInstanceState.getString("mLastDiscount"));
            // Restored before applyDiscountType runs, so its null check keeps the saved currency
            // instead of rereading the intent.
            this.currencyText = savedInstanceState.getString("currencyS");
        }
        Intent intent = getIntent();
        this.discountTypeName = "";
        if (intent.hasExtra("returned_discount_type")) {
            this.discountTypeName = intent.getExtras().getString("returned_discount_type");
            // After recreation the saved choice wins over the intent's original type.
            if (savedInstanceState != null) {
                this.discountTypeName = savedInstanceState.getString("discountType");
            }
            applyDiscountType(Discounts.fromString(this.discountTypeName));
        }

        this.discountValueText = "";
        if (intent.hasExtra("returned_discount_value")) {
            this.discountValueText = intent.getExtras().getString("returned_discount_value");
            if (savedInstanceState != null) {
                this.discountValueText = savedInstanceState.getString("discountValue");
            }
            // Text that does not parse as a number is dropped and the field starts empty.
            try {
                if (this.discountValueText != null && this.discountValueText.length() > 0) {
                    Double.parseDouble(this.discountValueText);
                }
            } catch (Exception e) {
                this.discountValueText = "";
            }
            // A zero amount, or a null from a missing saved key, is shown as an empty field rather
            // than as "0".
            if (this.discountValueText == null || this.discountValueText.equals("0") || this.discountValueText.equals("0.00")) {
                this.discountValueText = "";
            }
            this.valueInput.setText(this.discountValueText);
        }
    }

    /**
     * Checks the entered amount and builds a numbered, comma-separated error list; with errors and
     * the error-popup preference on it shows a dialog, otherwise it finishes with the cleaned
     * value.
     */
    private void validateInput() {
        double value;
        String errors = "";
        int errorsCount = 0;
        String saveSum = "" + this.valueInput.getText();
        // An empty field is checked as 0, so it raises no error.
        if (saveSum.length() == 0) {
            saveSum = "0";
        }
        // Example: "120" for a percent gives error 1 quoting "120" and the clamped 100; an
        // unparseable string keeps errorDeteted true with value 0.
        if (this.discountType == Discounts.PERCENT) {
            boolean errorDeteted = true;
            value = 0.0d;
            try {
                value = Double.parseDouble(saveSum);
                errorDeteted = false;
                if (value < 0.0d) {
                    errorDeteted = true;
                    value = 0.0d;
                }
                if (value > 100.0d) {
                    value = 100.0d;
                    errorDeteted = true;
                }
            } catch (Exception e) {
            }
            if (errorDeteted) {
                errorsCount++;
                String errors2 = new StringBuilder().append(errors).append(errorsCount).append(". ").toString() + getApplicationContext().getResources().getString(StringResourceIds.dialog_error_percent, "" + saveSum, "" + AmountFormatter.format(value));
                errors = errors2;
            }
        }
        // A string that fails to parse (e.g. ".") adds a cost error; for a percent it follows the
        // first, giving "1. …,\n2. …".
        try {
            Double.parseDouble(saveSum);
        } catch (Exception e2) {
            if (errors.length() > 0) {
                errors = errors + ",\n";
            }
            int errorsCount2 = errorsCount + 1;
            errors = errors + errorsCount2 + ". ";
            errors = errors + getApplicationContext().getResources().getString(StringResourceIds.dialog_error_cost_value, "" + saveSum);
        }

        // A repeat back action while the dialog is open finishes with the cleaned value.
        if (this.dialogShowing) {
            finishWithResult();
            return;
        }
        // With the popup preference off, errors are ignored and the cleaned value is returned.
        if (errors.length() > 0 && AppPreferences.isShowErrorsPopups(this)) {
            this.dialogShowing = true;
            ConfirmDialog2 dialog = new ConfirmDialog2(this);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // -3 is ~2, so this clears bit 2, the value of
            // WindowManager.LayoutParams.FLAG_DIM_BEHIND, and leaves the other flags as they were.
            windowParams.flags &= -3;
            window.setAttributes(windowParams);
            // No closes the dialog and keeps the user on the screen to edit.
            dialog.setNoCallback(new ResultCallback2() {
                @Override
                public boolean onResult(String result) {
                    ActivityAddDiscount.this.dialogShowing = false;
                    return false;
                }
            });
            // Yes returns the clamped or zeroed value through finishWithResult.
            dialog.setYesCallback(new ResultCallback2() {
                @Override
                public boolean onResult(String result) {
                    ActivityAddDiscount.this.finishWithResult();
                    ActivityAddDiscount.this.dialogShowing = false;
                    return false;
                }
            });
            // The second yes button returns RESULT_OK with an intent that has no discount extras.
            dialog.setYes2Callback(new ResultCallback2() {
                @Override
                public boolean onResult(String result) {
                    Intent intent = new Intent();
                    ActivityAddDiscount.this.setResult(-1, intent);
                    ActivityAddDiscount.this.finish();
                    ActivityAddDiscount.this.dialogShowing = false;
                    return false;
                }
            });
            dialog.setTitleText(getApplicationContext().getString(StringResourceIds.dialog_title_new));
            dialog.setMessageText(errors);
            dialog.setYesText(getApplicationContext().getString(StringResourceIds.dialog_yes_new));
            dialog.setYes2Text(getApplicationContext().getString(StringResourceIds.dialog_yes2_new));
            dialog.setNoText(getApplicationContext().getString(StringResourceIds.dialog_no_new));
            dialog.show();
            // Set after show so tapping outside cannot dismiss the dialog and leave dialogShowing
            // true.
            dialog.setCanceledOnTouchOutside(false);
            return;
        }
        finishWithResult();
    }

    /**
     * Works only after showKeyboard has stored a field, since the window token comes from it.
     */
    private void hideKeyboard() {
        if (this.focusedField != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.focusedField.getWindowToken(), 0);
        }
    }

    /**
     * Remembers the field for hideKeyboard, requests the soft keyboard and puts the cursor after
     * the last character.
     */
    private void showKeyboard(EditText v) {
        this.focusedField = v;
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        v.setPressed(true);
        v.setSelection(v.getText().length());
    }

    /**
     * Stores the type and rebuilds the value row for it; both currency symbols are hidden first so
     * at most one is shown afterwards.
     */
    private void applyDiscountType(Discounts discountType) {
        this.discountType = discountType;
        this.discountLabel.setText(discountType.getResId());
        findViewById(ResourceIds.curreny_symbol_l).setVisibility(View.GONE);
        findViewById(ResourceIds.curreny_symbol_r).setVisibility(View.GONE);
        // NO hides the whole value row and gives the top row the single rounded background.
        if (discountType == Discounts.NO) {
            this.percentSymbol.setVisibility(View.GONE);
            this.valueContainer.setVisibility(View.GONE);
            this.topContainer.setBackgroundResource(R.drawable.btn_shape_white_big);
            return;
        }
        // Any other type shows the value row and uses the top-only background so the two rows
        // join.
        this.valueContainer.setVisibility(View.VISIBLE);
        this.topContainer.setBackgroundResource(R.drawable.btn_shape_white_top);
        if (discountType == Discounts.PERCENT) {
            this.percentSymbol.setVisibility(View.VISIBLE);
            this.sumLabel.setText(StringResourceIds.discount_txt_percent);
        } else {
            this.percentSymbol.setVisibility(View.GONE);
            this.sumLabel.setText(StringResourceIds.discount_txt_sum);
            if (getIntent().hasExtra("returned_discount_currency")) {
                if (this.currencyText == null) {
                    this.currencyText = getIntent().getExtras().getString("returned_discount_currency");
                }
                // The symbol goes on the right for a Russian locale and on the left otherwise.
                if (Currency.isRussianLocale(this)) {
                    findViewById(ResourceIds.curreny_symbol_r).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(ResourceIds.curreny_symbol_r)).setText(this.currencyText);
                    return;
                }
                findViewById(ResourceIds.curreny_symbol_l).setVisibility(View.VISIBLE);
                ((TextView) findViewById(ResourceIds.curreny_symbol_l)).setText(this.currencyText);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be looked up before restoreState runs at the end, because it sets text and
        // calls applyDiscountType.
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_add_discount);
        setupEdgeToEdge(findViewById(ResourceIds.container));

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));
        // 16 is ActionBar.DISPLAY_SHOW_CUSTOM, so only the custom view is shown.
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_add_client);

        View custom = getSupportActionBar().getCustomView();

        final Toolbar toolbar = (Toolbar) custom.getParent();

        // Removing the toolbar insets and padding lets the custom bar fill the full width.
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setPadding(0, 0, 0, 0);

        getSupportActionBar().setElevation(0);

        ((TextView) custom.findViewById(ResourceIds.txt_action_title)).setText(StringResourceIds.add_discount_title);

        custom.findViewById(ResourceIds.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as a hardware back press: validate, then return the value.
                validateFromBack(ActivityAddDiscount.this);
            }
        });

        custom.findViewById(ResourceIds.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setResult, so the caller receives RESULT_CANCELED and no
                // discount extras.
                finish();
            }
        });

        this.discountLabel = findViewById(ResourceIds.txt_discount_value);
        this.sumLabel = findViewById(ResourceIds.txt_sum);
        this.percentSymbol = findViewById(ResourceIds.percent_symbol);
        this.valueInput = findViewById(ResourceIds.txt_sum_value);
        this.topContainer = findViewById(ResourceIds.container_discount_top);
        this.topContainer.setOnClickListener(this);
        this.valueContainer = findViewById(ResourceIds.container_discount_value);
        this.valueContainer.setOnClickListener(this);
        // Limits the integer part length and keeps at most two decimals
        this.valueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String txt;
                // For a fixed amount the part before the separator may have at most 10 digits and
                // the part after at most 2; each setText here fires this watcher again on text
                // that then passes.
                if (getDiscountType(ActivityAddDiscount.this) == Discounts.FIX) {
                    txt = "" + s.toString();
                    // neededZero is the separator index, or the length when there is none; the "."
                    // check runs last, so a dot wins when both appear.
                    int neededZero = txt.length();
                    if (s.toString().contains(",")) {
                        neededZero = s.toString().indexOf(",");
                    }
                    if (s.toString().contains(".")) {
                        neededZero = s.toString().indexOf(".");
                    }
                    // Example: "12.345" gives separator 2 and 6-2-1 = 3 decimals, so the last
                    // character is cut, leaving "12.34"; no separator gives -1.
                    int afterCommaLen = (("" + s.toString()).length() - neededZero) - 1;
                    if (afterCommaLen < 0) {
                        // With no separator, 11 digits such as "12345678901" lose the last one and
                        // become "1234567890".
                        if (neededZero > 10) {
                            ActivityAddDiscount.this.valueInput.setText(s.toString().substring(0, s.toString().length() - 1));
                            ActivityAddDiscount.this.valueInput.setSelection(ActivityAddDiscount.this.valueInput.getText().length());
                            return;
                        }
                        return;
                    } else if (afterCommaLen > 0 && neededZero > 10) {
                        ActivityAddDiscount.this.valueInput.setText(s.toString().substring(0, 10));
                        ActivityAddDiscount.this.valueInput.setSelection(ActivityAddDiscount.this.valueInput.getText().length());
                        return;
                    } else if (afterCommaLen <= 2) {
                        return;
                    } else {
                        ActivityAddDiscount.this.valueInput.setText(s.toString().substring(0, s.toString().length() - 1));
                        ActivityAddDiscount.this.valueInput.setSelection(ActivityAddDiscount.this.valueInput.getText().length());
                        return;
                    }
                } else if (getDiscountType(ActivityAddDiscount.this) == Discounts.PERCENT) {
                    txt = "" + s.toString();
                    int neededZero2 = txt.length();
                    if (s.toString().contains(",")) {
                        neededZero2 = s.toString().indexOf(",");
                    }
                    if (s.toString().contains(".")) {
                        neededZero2 = s.toString().indexOf(".");
                    }
                    int afterCommaLen2 = (("" + s.toString()).length() - neededZero2) - 1;
                    if (afterCommaLen2 < 0) {
                        if (neededZero2 > 4) {
                            ActivityAddDiscount.this.valueInput.setText(s.toString().substring(0, s.toString().length() - 1));
                            ActivityAddDiscount.this.valueInput.setSelection(ActivityAddDiscount.this.valueInput.getText().length());
                            return;
                        }
                        return;
                    } else if (afterCommaLen2 > 0 && neededZero2 > 4) {
                        ActivityAddDiscount.this.valueInput.setText(s.toString().substring(0, 4));
                        ActivityAddDiscount.this.valueInput.setSelection(ActivityAddDiscount.this.valueInput.getText().length());
                        return;
                    } else if (afterCommaLen2 <= 2) {
                        return;
                    } else {
                        ActivityAddDiscount.this.valueInput.setText(s.toString().substring(0, s.toString().length() - 1));
                        ActivityAddDiscount.this.valueInput.setSelection(ActivityAddDiscount.this.valueInput.getText().length());
                        return;
                    }
                } else {
                    return;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Runs last, after the views and the watcher are in place, so restored text is trimmed by
        // the watcher too.
        restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both the type name and the current type are saved; restoreState reads the name when the
        // intent has a type and the type under "mLastDiscount".
        outState.putString("discountType", this.discountTypeName);
        outState.putString("discountValue", this.valueInput.getText().toString());
        outState.putString("currencyS", this.currencyText);
        outState.putString("mLastDiscount", this.discountType.toString());
        super.onSaveInstanceState(outState);
    }

    /**
     * This activity is passed as the adapter's selection listener, so a choice arrives in
     * onDiscountSelected.
     */
    public void showDiscountTypeDialog() {
        ArrayList<Discounts> discounts = Discounts.getAll();
        DiscountListAdapter adapter = new DiscountListAdapter(this, discounts, this);
        discountDialog = new ActionSheetDialog(this, adapter);
        discountDialog.show();
        discountDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDiscountSelected(Discounts discountType) {
        applyDiscountType(discountType);
        this.discountTypeName = discountType.toString();
        if (discountDialog != null) {
            discountDialog.dismiss();
        }
    }

    /**
     * Static accessors taking the activity as an argument; validateFromBack and getDiscountType
     * are called from the anonymous listeners in onCreate.
     */
    static EditText getValueInput(ActivityAddDiscount activityAddDiscount) {
        return activityAddDiscount.valueInput;
    }

    static void setDialogShowing(ActivityAddDiscount activityAddDiscount, boolean dialogShowing) {
        activityAddDiscount.dialogShowing = dialogShowing;
    }

    static void finishWithResultFromDialog(ActivityAddDiscount activityAddDiscount) {
        activityAddDiscount.finishWithResult();
    }

    static void validateFromBack(ActivityAddDiscount activityAddDiscount) {
        activityAddDiscount.validateInput();
    }

    static Discounts getDiscountType(ActivityAddDiscount activityAddDiscount) {
        return activityAddDiscount.discountType;
    }
}
