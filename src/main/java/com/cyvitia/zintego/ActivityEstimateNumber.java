/*
 * Edits an estimate's number, date, payment terms, due date and PO number, taking starting values
 * from the returned_invoice_* intent extras and handing them back under the same keys.
 * restoreFields fills the fields, preferring saved instance state after a rotation. onClick routes
 * taps to keyboard focus, the date pickers or the terms sheet, whose choice arrives in
 * onTermsSelected. Leaving through back runs onDoneClick, which checks for an empty number and,
 * when the number changed, for one already in use, and also looks up the next free number.
 * numberCounter and numberText carry that suggestion from onDoneClick to returnResult, which may
 * return directly or after a three-button dialog.
 */
package com.cyvitia.zintego;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cyvitia.zintego.data.EstimateDataRepository;
import com.cyvitia.zintego.helpers.DateFormat;
import com.cyvitia.zintego.helpers.Terms;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import unnamed.ActionSheetDialog;
import unnamed.ConfirmDialog2;
import androidx.core.content.ContextCompat;
import unnamed.LayoutRes;
import unnamed.AppPreferences;
import unnamed.ResourceIds;
import unnamed.StringResourceIds;
import unnamed.TermsAdapter;

public class ActivityEstimateNumber extends com.cyvitia.zintego.BaseActivityRotation implements View.OnClickListener, TermsAdapter.OnTermsSelectedListener {

    /**
     * Currently chosen payment terms, whose day count sets where the due-date picker opens; it
     * starts as Terms.NO and is changed by the passed-in terms text or the picker.
     */
    private Terms terms = Terms.NO;
    private View focusedEditText;
    /**
     * Due date and issue date in epoch milliseconds; both are shown in the region date format and
     * returned as decimal strings.
     */
    private long dueDateMillis;
    private long dateMillis;

    /**
     * Next free estimate number found by onDoneClick, or -1 when the typed number is kept;
     * returnResult uses numberText only when this is 0 or more.
     */
    private long numberCounter = -1;
    private long lastClickTime = 0;
    /**
     * True while the number warning dialog is open; a second done request during that time returns
     * the result without the checks.
     */
    private boolean dialogShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_estimate_number);
        setupEdgeToEdge(findViewById(ResourceIds.container));
        // action bar with the custom title layout
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_add_client);
        View customActionBarView = getSupportActionBar().getCustomView();
        Toolbar parent = (Toolbar) customActionBarView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);
        getSupportActionBar().setElevation(0f);
        ((TextView)customActionBarView.findViewById(ResourceIds.txt_action_title)).setText(StringResourceIds.estimate_number_title);
        // The back arrow validates and returns the values, while the no button closes without
        // setting a result.
        customActionBarView.findViewById(ResourceIds.btn_back).setOnClickListener(v -> onBackClick(v));
        customActionBarView.findViewById(ResourceIds.btn_no).setOnClickListener(v -> onCancelClick(v));

        // The fields are filled before any click listeners are attached.
        restoreFields(savedInstanceState);

        setupDefaults();

        ((TextView)findViewById(ResourceIds.number_number)).setOnClickListener(this);
        findViewById(ResourceIds.number_number_default).setOnClickListener(this);
        findViewById(ResourceIds.number_number_default).clearFocus();
        // Closes any keyboard raised for the view that has focus when the screen opens.
        hideKeyboardFrom(this);
        findViewById(ResourceIds.number_number_container).setOnClickListener(this);
        ((TextView)findViewById(ResourceIds.number_date)).setOnClickListener(this);
        findViewById(ResourceIds.number_date_due_container).setOnClickListener(this);
        findViewById(ResourceIds.number_date_container).setOnClickListener(this);
        ((TextView)findViewById(ResourceIds.number_date_default)).setOnClickListener(this);
        ((TextView)findViewById(ResourceIds.number_terms)).setOnClickListener(this);
        findViewById(ResourceIds.number_terms_container).setOnClickListener(this);
        ((TextView)findViewById(ResourceIds.number_po_number)).setOnClickListener(this);
        findViewById(ResourceIds.number_po_number_container).setOnClickListener(this);
        findViewById(ResourceIds.number_po_number_default).setOnClickListener(this);
        ((TextView)findViewById(ResourceIds.number_date_due)).setOnClickListener(this);
        findViewById(ResourceIds.number_date_due_default).setOnClickListener(this);
    }

    /**
     * Reads the five values from the intent, replaces them with the saved state if there is one,
     * and pushes them into the views and the date and terms fields.
     */
    private void restoreFields(Bundle state) {
        String number = getIntent().getExtras().getString("returned_invoice_number");
        String date = getIntent().getExtras().getString("returned_invoice_date");
        String terms = getIntent().getExtras().getString("returned_invoice_terms");
        String dueDate = getIntent().getExtras().getString("returned_invoice_due_date");
        String poNumber = getIntent().getExtras().getString("returned_invoice_po_number");

        // After a rotation the saved values win; the dates were saved as longs and are turned back
        // into strings, so the same parse below serves both sources.
        if(state != null){
            number = state.getString("number");
            date = ""+state.getLong("date");
            terms = state.getString("terms");
            dueDate = ""+state.getLong("due_date");
            poNumber = state.getString("po_number");
        }

        ((EditText)findViewById(ResourceIds.number_number_default)).setText(number);

        // Long.parseLong needs the date extras to be decimal millisecond strings, the same form
        // returnResult writes.
        dateMillis = Long.parseLong(date);
        updateDateText();
        dueDateMillis = Long.parseLong(dueDate);
        updateDueDateText();

        ((TextView)findViewById(ResourceIds.number_terms_default)).setText(terms);
        // The terms label is plain text, so the enum is recovered by comparing it with each
        // constant's resource string; with no match, terms keeps its earlier value, which is
        // Terms.NO on a fresh start.
        for (Terms t : Terms.values()) {
            if (getString(t.getResId()).equals(terms)) {
                this.terms = t;
            }
        }
        ((TextView)findViewById(ResourceIds.number_po_number_default)).setText(poNumber);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("number", ((EditText)findViewById(ResourceIds.number_number_default)).getText().toString());
        outState.putLong("date", dateMillis);
        outState.putString("terms", ((TextView)findViewById(ResourceIds.number_terms_default)).getText().toString());
        outState.putLong("due_date", dueDateMillis);
        outState.putString("po_number", ((EditText)findViewById(ResourceIds.number_po_number_default)).getText().toString());

        super.onSaveInstanceState(outState);
    }

    private void setupDefaults() {
    }

    /**
     * Formats dueDateMillis with the region date pattern from preferences, then localizes month
     * names to the region language.
     */
    private void updateDueDateText() {
        Date date = new Date();
        date.setTime(dueDateMillis);
        DateFormat df = DateFormat.fromString(AppPreferences.getDefaultRegionDateFormat(this));
        String format = getString(df.getFormatRes());
        String text = new SimpleDateFormat(format, Locale.getDefault()).format(date);
        text = DateFormat.localizeMonths(text, AppPreferences.getDefaultRegionLanguage(this));
        ((TextView)findViewById(ResourceIds.number_date_due_default)).setText(text);
    }

    /**
     * Applies the same formatting as updateDueDateText to dateMillis.
     */
    private void updateDateText() {
        Date date = new Date();
        date.setTime(dateMillis);
        DateFormat df = DateFormat.fromString(AppPreferences.getDefaultRegionDateFormat(this));
        String format = getString(df.getFormatRes());
        String text = new SimpleDateFormat(format, Locale.getDefault()).format(date);
        text = DateFormat.localizeMonths(text, AppPreferences.getDefaultRegionLanguage(this));
        ((TextView)findViewById(ResourceIds.number_date_default)).setText(text);
    }

    private void hideKeyboard() {
        if (focusedEditText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedEditText.getWindowToken(), 0);
        }
    }

    /**
     * Unlike hideKeyboard, this uses whatever view currently has focus, so it works before
     * showKeyboard has recorded a field.
     */
    public static void hideKeyboardFrom(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCodeFromResult, int resultCode, Intent data) {
        super.onActivityResult(requestCodeFromResult, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // System back runs the same checks as the toolbar back arrow.
        onDoneClick();
    }

    /**
     * Builds a numbered list of warnings, then either shows it in a three-button dialog or returns
     * the result directly.
     */
    private void onDoneClick() {
        String text = "";
        String number = ""+((EditText)findViewById(ResourceIds.number_number_default)).getText();
        int totalWarnings = 0;
        // An empty number adds the first warning, shown as "1. " followed by the error text.
        if(number == null || number.length() < 1) {
            totalWarnings++;
            text += totalWarnings + ". ";
            text += getApplicationContext().getResources().getString(StringResourceIds.dialog_error_number_estimate, number);
        }
        // the number was edited: find the next free estimate number to offer instead
        if(getIntent().getExtras().getString("returned_invoice_number") != null && !getIntent().getExtras().getString("returned_invoice_number").equals(number)){
            // The search starts from the counter stored in preferences and is padded to three
            // digits: 7 becomes "007", 42 becomes "042", and 123 stays "123".
            numberCounter = AppPreferences.getActualEstimateNumber(ActivityEstimateNumber.this);
            numberText = ""+numberCounter;
            if(numberCounter < 10){
                numberText = "00"+numberCounter;
            } else if(numberCounter < 100){
                numberText = "0"+numberCounter;
            }
            EstimateDataRepository estimateRepository = EstimateDataRepository.getInstance(this);
            // Each number already used by an estimate moves the counter up by one; if "007" and
            // "008" exist, the loop stops at counter 9 with "009".
            while(estimateRepository.loadAnyEstimateByNumber(numberText)!=null){
                numberCounter++;
                numberText = ""+numberCounter;
                if(numberCounter < 10){
                    numberText = "00"+numberCounter;
                } else if(numberCounter < 100){
                    numberText = "0"+numberCounter;
                }
            }
            boolean numberFound = false;
            // A warning is added only when the typed number already belongs to an estimate; it
            // names the typed number and the free one found above.
            if (estimateRepository.loadAnyEstimateByNumber(number) != null) {
                if (text.length() > 0) {
                    text += "\n";
                }
                totalWarnings++;
                text += totalWarnings + ". ";
                text += getApplicationContext().getResources().getString(StringResourceIds.dialog_error_estimate, number, numberText);
                numberFound = true;
            }
            // With no clash, the counter is reset so returnResult keeps the typed number.
            if(!numberFound){
                numberCounter = -1;
            }
        }

        // When popups are turned off, the result is returned at once; if a clash was found
        // numberCounter is still set, so the free number silently replaces the typed one.
        if(!dialogShowing) {
            if (text.length() > 0 && AppPreferences.isShowErrorsPopups(this)) {
                dialogShowing = true;
                ConfirmDialog2 dialog = new ConfirmDialog2(ActivityEstimateNumber.this);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                // Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog undimmed.
                params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(params);
                dialog.setNoListener(answer -> onNumberDialogNo(answer));
                dialog.setYesListener(answer -> onNumberDialogYes(answer));
                dialog.setYes2Listener(answer -> onNumberDialogCancel(answer));
                dialog.setTitleText(getApplicationContext().getString(StringResourceIds.dialog_title_new));
                dialog.setMessageText(text);
                dialog.setYesText(getApplicationContext().getString(StringResourceIds.dialog_yes_new));
                dialog.setNoText(getApplicationContext().getString(StringResourceIds.dialog_no_new));
                dialog.setYes2Text(getApplicationContext().getString(StringResourceIds.dialog_yes2_new));
                dialog.show();
                // Outside taps cannot close the dialog, so the user must choose one of its three
                // buttons.
                dialog.setCanceledOnTouchOutside(false);
            } else {
                returnResult();
            }
        }else {
            returnResult();
        }
    }

    /**
     * Keeps the screen open for editing and drops the suggested number.
     */
    private boolean onNumberDialogNo(String answer) {
        numberCounter = -1;
        dialogShowing = false;
        return false;
    }

    /**
     * Returns with the suggested free number when a clash was found, and with the typed number
     * otherwise.
     */
    private boolean onNumberDialogYes(String answer) {
        returnResult();
        dialogShowing = false;
        return false;
    }

    /**
     * Finishes with RESULT_OK but no extras, so none of the edited values are passed back.
     */
    private boolean onNumberDialogCancel(String answer) {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
        dialogShowing = false;
        return false;
    }

    /**
     * Puts every field into a string extra under the same keys restoreFields reads, so the caller
     * can pass the values back in unchanged next time.
     */
    private void returnResult() {
        String number = ""+((EditText)findViewById(ResourceIds.number_number_default)).getText();
        // Using the suggested number also moves the stored counter one past it; taking "009"
        // stores 10.
        if(numberCounter >= 0) {
            number = numberText;
            AppPreferences.setActualEstimateNumber(ActivityEstimateNumber.this, numberCounter + 1);
        }
        String date = ""+dateMillis;
        String terms = ""+((TextView)findViewById(ResourceIds.number_terms_default)).getText();
        String dueDate = ""+dueDateMillis;
        String po_number = ""+((EditText)findViewById(ResourceIds.number_po_number_default)).getText();
        Intent intent = new Intent();
        intent.putExtra("returned_invoice_number", number);
        intent.putExtra("returned_invoice_date", date);
        intent.putExtra("returned_invoice_terms", terms);
        intent.putExtra("returned_invoice_due_date", dueDate);
        intent.putExtra("returned_invoice_po_number", po_number);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Zero-padded text of numberCounter, set in onDoneClick and read only while numberCounter is 0
     * or more.
     */
    String numberText;
    private void onBackClick(View v) {
        onDoneClick();
    }

    /**
     * Finishing without setResult leaves the caller with Android's default RESULT_CANCELED.
     */
    private void onCancelClick(View v) {
        finish();
    }

    private void showKeyboard(EditText view) {
        focusedEditText = view;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        view.setPressed(true);
        view.setSelection(view.getText().length());
    }

    @Override
    public void onClick(View v) {
        // ignore repeated taps within 600 ms
        if((SystemClock.elapsedRealtime() - lastClickTime) < 600){
            if(SystemClock.elapsedRealtime() > lastClickTime){
                return;
            }
        }
        lastClickTime = SystemClock.elapsedRealtime();
        int id = v.getId();
        // Tapping a label or its container focuses the matching edit field and opens the keyboard.
        if(id == ResourceIds.number_number || id == ResourceIds.number_number_container){
            ((EditText)findViewById(ResourceIds.number_number_default)).requestFocus();
            showKeyboard((EditText)findViewById(ResourceIds.number_number_default));
        } else if(id == ResourceIds.number_po_number || id == ResourceIds.number_po_number_container){
            ((EditText)findViewById(ResourceIds.number_po_number_default)).requestFocus();
            showKeyboard((EditText)findViewById(ResourceIds.number_po_number_default));
        } else if(id == ResourceIds.number_date || id == ResourceIds.number_date_container || id == ResourceIds.number_date_default){
            hideKeyboard();
            // The picker opens on today's date, not on the stored dateMillis.
            Calendar calendar = new GregorianCalendar();
            Date date = new Date();
            date.setTime(System.currentTimeMillis());
            calendar.setTime(date);
            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    Date date = getPickedDate(view);
                    dateMillis = date.getTime();
                    updateDateText();
                }
            };
            DatePickerDialog dialog = new DatePickerDialog(ActivityEstimateNumber.this, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        } else if(id == ResourceIds.number_terms || id == ResourceIds.number_terms_container || id == ResourceIds.number_terms_default){
            hideKeyboard();
            showTermsDialog();
        } else if(id == ResourceIds.number_date_due || id == ResourceIds.number_date_due_container || id == ResourceIds.number_date_due_default){
            hideKeyboard();
            Calendar calendar = new GregorianCalendar();
            // The due-date picker opens that many days after now; with 30-day terms the offset is
            // 30 × 86,400,000 = 2,592,000,000 ms, above the int maximum, and the 24L keeps the
            // product in long arithmetic.
            Date date = new Date(System.currentTimeMillis() + terms.getDays() * 24L * 60 * 60 * 1000);
            date.setTime(System.currentTimeMillis() + terms.getDays() * 24L * 60 * 60 * 1000);
            calendar.setTime(date);
            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    Date date = getPickedDate(view);
                    dueDateMillis = date.getTime();
                    updateDueDateText();
                }
            };
            DatePickerDialog dialog = new DatePickerDialog(ActivityEstimateNumber.this, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }
    }

    /**
     * Copies only year, month and day onto a calendar set to the current instant, so the result
     * keeps the current time of day; the picker's zero-based month matches Calendar's.
     */
    public static Date getPickedDate(DatePicker datePicker) {
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth();
        int year =  datePicker.getYear();

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);

        return calendar.getTime();
    }

    ActionSheetDialog termsDialog;
    /**
     * Any open terms sheet is dismissed before a new one is shown, so only one is open at a time.
     */
    public void showTermsDialog() {
        ArrayList<Terms> values = Terms.getAll();
        TermsAdapter picker = new TermsAdapter(this, values, this);
        if(termsDialog!=null){
            termsDialog.dismiss();
        }
        termsDialog = new ActionSheetDialog(this, picker);
        termsDialog.show();
        termsDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onTermsSelected(Terms value) {
        this.terms = value;
        ((TextView)findViewById(ResourceIds.number_terms_default)).setText(value.getResId());
        if(termsDialog!=null) {
            termsDialog.dismiss();
        }
    }
}
