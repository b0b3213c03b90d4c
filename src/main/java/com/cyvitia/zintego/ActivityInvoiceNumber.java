/*
 * Lets the user edit an invoice's number, invoice date, payment terms, due date and PO number,
 * then hands them back to the calling screen. Start values come from the launching Intent's
 * "returned_invoice_*" extras, or from the saved bundle after recreation, and are written back
 * under the same extra keys as strings. The invoiceDate, dueDate and terms fields are kept in
 * step: choosing terms moves the due date, and picking a due date recomputes the terms. A label
 * that changes this way turns red for 400 ms. Back navigation always goes through validateInvoice,
 * which can show a ConfirmDialog2 that lists the problems before returnInvoice finishes.
 */
package com.cyvitia.zintego;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.helpers.DateFormat;
import com.cyvitia.zintego.helpers.Languages;
import com.cyvitia.zintego.helpers.Terms;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.ActionSheetDialog;
import unnamed.AppPreferences;
import unnamed.ConfirmDialog2;
import androidx.core.content.ContextCompat;
import unnamed.LayoutRes;
import unnamed.ResourceIds;
import unnamed.StringResourceIds;
import unnamed.TermsAdapter;

public class ActivityInvoiceNumber extends BaseActivityRotation implements View.OnClickListener, TermsAdapter.OnTermsSelectedListener {

    /**
     * Last EditText focused through focusEditText; hideKeyboardForField uses its window token
     * before a picker or the terms sheet opens.
     */
    private View                    focusedField;

    /**
     * Replaced in restoreState by the terms passed in or saved, so Terms.NO only holds until
     * onCreate finishes.
     */
    private Terms                   terms = Terms.NO;

    /**
     * Epoch milliseconds; updateInvoiceDateLabel formats it for display.
     */
    private long                    invoiceDate;
    /**
     * Epoch milliseconds; 0 means no due date, and updateDueDateLabel then shows the due_date_none
     * text instead of a date.
     */
    private long                    dueDate;

    /**
     * True while the validation dialog is open; a second back press during that time skips
     * validation and returns the invoice directly.
     */
    private boolean                 dialogShowing;
    /**
     * -1 keeps the typed number; any value of 0 or more makes returnInvoice return formattedNumber
     * instead and advance the stored counter.
     */
    private long                    suggestedNumber = -1;
    private String                  formattedNumber;

    /**
     * elapsedRealtime of the last accepted click, used by the debounce in onClick.
     */
    private long lastClickTime = 0;

    /**
     * The terms sheet currently shown, kept so it can be dismissed before a new one opens or once
     * terms are picked.
     */
    ActionSheetDialog termsDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Converts the term's day count to milliseconds; the L suffix keeps the product in long, e.g.
     * 30 days gives 2,592,000,000 ms.
     */
    private void applyTermsToDueDate(boolean force) {
        long daysMs = terms.getDays() * 86400000L;
        applyDueDateChange(force, daysMs);
    }

    /**
     * With Terms.NO or ON_GET, any due date is cleared to 0. Otherwise dueDate becomes invoiceDate
     * + daysMs when force is set or the whole-day gap changes. Example: invoice Jan 1, due Jan 31
     * (30 days) and daysMs for 30 days means nothing changes unless force is set.
     */
    private void applyDueDateChange(boolean force, long daysMs) {
        if((terms == Terms.NO) || (terms == Terms.ON_GET)) {
            if(dueDate != 0) {
                dueDate = 0;
                updateDueDateLabel();
                ((TextView) findViewById(ResourceIds.number_date_due_default)).setTextColor(getResources().getColor(R.color.red));

                final ActivityInvoiceNumber activity = this;
                // Turns the label back to gray after 400 ms, so the red flash marks the automatic
                // change.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    activity.clearDueDateHighlight();
                }, 400);
            }
            return;
        }

        // Without force, a zero-day span leaves the existing due date as it is.
        if((daysMs == 0) && !force) return;

        // Despite their names, these two hold whole-day counts; integer division truncates, so
        // 29.9 days counts as 29.
        long oldDaysMs = (dueDate - invoiceDate) / 1000 / 60 / 60 / 24;
        long newDaysMs = daysMs / 1000 / 60 / 60 / 24;

        if((oldDaysMs != newDaysMs) || force) {
            dueDate = invoiceDate + daysMs;
            updateDueDateLabel();

            ((TextView) findViewById(ResourceIds.number_date_due_default)).setTextColor(getResources().getColor(R.color.red));

            final ActivityInvoiceNumber activity = this;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                activity.resetDueDateColor();
            }, 400);
        }
    }

    /**
     * Derives terms from the current gap. Example: invoice Mar 1, due Mar 21 gives 20 days; if the
     * selected terms are not 20 days, Terms.fromDays(20) replaces them and the terms label flashes
     * red.
     */
    private void updateTermsFromDates() {
        long dueDateDaysMs = (dueDate - invoiceDate) / 1000 / 60 / 60 / 24;

        if(dueDateDaysMs != terms.getDays()) {
            terms = Terms.fromDays(dueDateDaysMs);
            ((TextView) findViewById(ResourceIds.number_terms_default)).setText(terms.getResId());
            ((TextView) findViewById(ResourceIds.number_terms_default)).setTextColor(ContextCompat.getColor(this, R.color.red));

            final ActivityInvoiceNumber activity = this;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                activity.resetTermsColor();
            }, 400);
        }
    }

    /**
     * Routes the system back action through validation rather than the default finish.
     */
    @Override
    public void onBackPressed() {
        validateInvoice();
    }

    /**
     * When validation left a suggestion (suggestedNumber >= 0), the padded free number is returned
     * in place of the typed one, and the counter is stored as suggestedNumber + 1 for the next
     * invoice. Dates go back as decimal millisecond strings under the same keys restoreState
     * reads.
     */
    private void returnInvoice() {
        String number = "" + ((EditText) findViewById(ResourceIds.number_number_default)).getText();
        if(suggestedNumber >= 0) {
            number = formattedNumber;
            AppPreferences.setActualInvoiceNumber(this, suggestedNumber + 1);
        }

        String date = "" + invoiceDate;
        String term = "" + terms.toString();
        String due_date = "" + dueDate;
        String po_number = "" + ((EditText) findViewById(ResourceIds.number_po_number_default)).getText();

        Intent intent = new Intent();
        intent.putExtra("returned_invoice_number", number);
        intent.putExtra("returned_invoice_date", date);
        intent.putExtra("returned_invoice_terms", term);
        intent.putExtra("returned_invoice_due_date", due_date);
        intent.putExtra("returned_invoice_po_number", po_number);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The launching Intent must carry extras with numeric date and due-date strings, since
     * Long.parseLong throws on anything else. A non-null saved bundle overrides every value with
     * the keys written in onSaveInstanceState. Must run after setContentView, because it writes
     * straight into the views.
     */
    private void restoreState(Bundle savedInstanceState) {
        String restoredNumber   = getIntent().getExtras().getString("returned_invoice_number");
        String restoredDate     = getIntent().getExtras().getString("returned_invoice_date");
        String restoredTerms    = getIntent().getExtras().getString("returned_invoice_terms");
        String restoredDueDate    = getIntent().getExtras().getString("returned_invoice_due_date");
        String restoredPoNumber   = getIntent().getExtras().getString("returned_invoice_po_number");
        if (savedInstanceState != null){
            restoredNumber   = savedInstanceState.getString("number");
            restoredDate     = savedInstanceState.getLong("date") + "";
            restoredTerms    = savedInstanceState.getString("terms");
            restoredDueDate  = savedInstanceState.getLong("due_date") + "";
            restoredPoNumber = savedInstanceState.getString("po_number");
        }

        ((EditText) findViewById(ResourceIds.number_number_default)).setText(restoredNumber);

        this.invoiceDate = Long.parseLong(restoredDate);
        updateInvoiceDateLabel();

        this.dueDate = Long.parseLong(restoredDueDate);
        updateDueDateLabel();

        // Terms are stored and passed by their toString name, so fromName here undoes
        // terms.toString() in returnInvoice and onSaveInstanceState.
        this.terms = Terms.fromName(restoredTerms);
        ((TextView) findViewById(ResourceIds.number_terms_default)).setText(terms.getResId());

        ((EditText) findViewById(ResourceIds.number_po_number_default)).setText(restoredPoNumber);
    }

    /**
     * Calendar.set(year, month, day) leaves the hour, minute, second and millisecond of "now" in
     * place, so the returned Date carries the current time of day on the picked date. Both the
     * picker and Calendar use zero-based months.
     */
    public static Date getPickedDate(DatePicker picker){
        int day = picker.getDayOfMonth();
        int month = picker.getMonth();
        int year = picker.getYear();

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);

        return calendar.getTime();
    }

    /**
     * Builds a numbered error list such as "1. ...\n2. ...". The checks are: an empty number; a
     * changed number that is already used (the message includes a free suggestion); and a due-date
     * gap that does not match the selected terms. The list is then shown in a dialog, or the
     * invoice is returned at once.
     */
    private void validateInvoice(){
        String number = "" + ((EditText) findViewById(ResourceIds.number_number_default)).getText();
        String term = "" + terms.toString();

        int position = 0;
        String message = "";

        if ((number == null) || (number.length() < 1)) {
            position++;
            message += position + ". ";
            message += getApplicationContext().getResources().getString(StringResourceIds.dialog_error_number, number);
        }

        // Only a number that differs from the one passed in is checked for duplicates, since an
        // unchanged number would otherwise match its own invoice.
        if(getIntent().getExtras().getString("returned_invoice_number") != null &&
                !getIntent().getExtras().getString("returned_invoice_number").equals(number)) {

            // Look for the next free invoice number, zero-padded to three digits
            suggestedNumber = AppPreferences.getActualInvoiceNumber(this);
            // Zero-pads to three digits: 7 becomes "007", 42 becomes "042", and 123 or more is
            // left unpadded.
            formattedNumber = suggestedNumber + "";
            if(suggestedNumber < 10) {
                formattedNumber = "00" + suggestedNumber;
            } else if(suggestedNumber < 100) {
                formattedNumber = "0" + suggestedNumber;
            }
            InvoiceDataRepository invoiceDataRepository = InvoiceDataRepository.getInstance(this);
            // Steps past every number the repository already holds, e.g. if "007" and "008" exist,
            // the suggestion becomes "009".
            while (invoiceDataRepository.loadAnyInvoiceByNumber(formattedNumber) != null) {
                suggestedNumber++;
                formattedNumber = suggestedNumber + "";
                if(suggestedNumber < 10) {
                    formattedNumber = "00" + suggestedNumber;
                } else if(suggestedNumber < 100) {
                    formattedNumber = "0" + suggestedNumber;
                }
            }

            boolean uniqueNumber = false;
            if (invoiceDataRepository.loadAnyInvoiceByNumber(number) != null) {
                uniqueNumber = false;
            } else uniqueNumber = true;

            if(!uniqueNumber) {
                position++;
                if(message.length() > 0) message += "\n";
                message += position + ". ";
                message += getApplicationContext().getResources().getString(StringResourceIds.dialog_error_invoice,
                        number, formattedNumber);
            }

            // A unique typed number cancels the suggestion, so returnInvoice keeps what the user
            // entered; a duplicate leaves it set.
            if(uniqueNumber) {
                suggestedNumber = -1;
            }
        }

        // Whole-day gap, e.g. invoice Jan 1 and due Jan 15 gives 14; with 30-day terms that is
        // reported as a mismatch. A 0 due date with NO or ON_GET terms is exempt.
        long dueDateDaysMs = (dueDate - invoiceDate) / 1000 / 60 / 60 / 24;
        Terms selectedTerms = Terms.fromName(term);
        boolean noDueDate = (dueDate == 0) && ((selectedTerms == Terms.NO) || (selectedTerms == Terms.ON_GET));
        if(!noDueDate && (dueDateDaysMs != selectedTerms.getDays())) {

            position++;
            if(message.length() > 0) message += "\n";
            message += position + ". ";
            message += getApplicationContext().getResources().getString(StringResourceIds.dialog_error_terms);
        }

        // If the dialog is already open, the invoice is returned at once. If there are errors and
        // error popups are enabled, the dialog is shown and the method stops here; in every other
        // case, including errors with popups turned off, the invoice is returned straight away.
        if(!dialogShowing) {
            if((message.length() > 0) && AppPreferences.isShowErrorsPopups(this)) {
                dialogShowing = true;
                final ConfirmDialog2 dialog = new ConfirmDialog2(this);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                // Clears FLAG_DIM_BEHIND so the screen behind the dialog is not darkened.
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                final ActivityInvoiceNumber activity = this;
                // Wires the dialog's three actions: cancel keeps the user on this screen, confirm
                // returns the invoice, and discard closes it with an empty result.
                dialog.setCancelAction(message1 -> activity.cancelNumberChange(message1));
                dialog.setConfirmAction(message1 -> activity.confirmSave(message1));
                dialog.setDiscardAction(message1 -> activity.discardChanges(message1));
                dialog.setTitleText(getApplicationContext().getString(StringResourceIds.dialog_title_new));
                dialog.setMessageText(message);
                dialog.setYesText(getApplicationContext().getString(StringResourceIds.dialog_yes_new));
                dialog.setNoText(getApplicationContext().getString(StringResourceIds.dialog_no_new));
                dialog.setYes2Text(getApplicationContext().getString(StringResourceIds.dialog_yes2_new));
                dialog.show();
                // Set after show so that tapping outside cannot close the dialog without one of
                // its actions, which would leave dialogShowing stuck at true.
                dialog.setCanceledOnTouchOutside(false);
                return;
            }
        } else {
            returnInvoice();
            return;
        }

        returnInvoice();
    }

    /**
     * Does nothing until focusEditText has recorded a field.
     */
    private void hideKeyboardForField() {
        if (focusedField != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedField.getWindowToken(), 0);
        }
    }

    /**
     * Uses whatever view currently holds focus; if nothing is focused there is no token to hide
     * the keyboard for.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void init() {
    }

    /**
     * Ends the red flash from the terms-cleared branch of applyDueDateChange.
     */
    private void clearDueDateHighlight(){
        TextView dueDateWidget = ((TextView) findViewById(ResourceIds.number_date_due_default));
        dueDateWidget.setTextColor(getResources().getColor(R.color.text_gray_color_low2));
    }

    /**
     * Ends the red flash from the due-date-moved branch of applyDueDateChange.
     */
    private void resetDueDateColor(){
        ((TextView) findViewById(ResourceIds.number_date_due_default)).setTextColor(getResources().getColor(R.color.text_gray_color_low2));
    }

    /**
     * Ends the red flash on the terms label started in updateTermsFromDates.
     */
    private void resetTermsColor() {
        ((TextView) findViewById(ResourceIds.number_terms_default)).setTextColor(ContextCompat.getColor(this, R.color.text_gray_color_low2));
    }

    /**
     * Drops any suggestion so a later return keeps the typed number, and re-arms the dialog for
     * the next back press.
     */
    private boolean cancelNumberChange(String message) {
        suggestedNumber = -1;
        dialogShowing = false;
        return false;
    }

    /**
     * Returns the invoice, with the suggested number if one is still set; returnInvoice has
     * already called finish by the time the flag is reset.
     */
    private boolean confirmSave(String message) {
        returnInvoice();
        dialogShowing = false;
        return false;
    }

    /**
     * Reports RESULT_OK with an Intent that carries no "returned_invoice_*" extras, so none of the
     * edited values reach the caller.
     */
    private boolean discardChanges(String message) {
        setResult(RESULT_OK, new Intent());
        finish();
        dialogShowing = false;
        return false;
    }

    /**
     * Stores the picked date, which carries the current time of day, as the new invoice date. For
     * ON_USER terms the due date then keeps its previous gap (daysDelta) from the new invoice
     * date; for other terms applyTermsToDueDate re-derives it from the term length.
     */
    private void onInvoiceDatePicked(DatePicker v, int year, int month, int day){
        Date date = getPickedDate(v);

        long daysDelta = dueDate - invoiceDate;
        long milsBigAndStupidOffset = date.getTime();

        invoiceDate = milsBigAndStupidOffset;
        // Keeps the due date's UTC day but moves its time of day to the new invoice date's.
        // Example: a due date at day 10 + 5 h with a new invoice time of 14 h becomes day 10 + 14
        // h.
        if((terms != Terms.NO) && (terms != Terms.ON_GET)) dueDate = (dueDate / 1000 / 60 / 60 / 24) * (86400 * 1000) + (milsBigAndStupidOffset % (86400 * 1000));
        updateInvoiceDateLabel();

        if(terms == Terms.ON_USER) {
            applyDueDateChange(true, daysDelta);
        } else {
            applyTermsToDueDate(false);
        }
    }

    /**
     * The action-bar back button goes through the same validation as the system back action.
     */
    private void onBackClicked(View v){
        validateInvoice();
    }

    /**
     * Finishes without calling setResult here.
     */
    private void onCancelClicked(View v){
        finish();
    }

    /**
     * A zero due date shows the due_date_none string. Before reading it, the app resources' locale
     * is switched to the stored region language; updateConfiguration changes the shared Resources,
     * so later string lookups also use that locale. Otherwise the date is formatted with the
     * stored pattern and month names are localized.
     */
    private void updateDueDateLabel() {
        if(dueDate == 0) {
            Resources resources = getResources();
            Configuration conf = resources.getConfiguration();
            conf.locale = new Locale(Languages.fromName(AppPreferences.getDefaultRegionLanguage(this)).toString());
            resources.updateConfiguration(conf, null);
            ((TextView) findViewById(ResourceIds.number_date_due_default)).setText(resources.getString(StringResourceIds.due_date_none));
        } else {
            Date date = new Date();
            date.setTime(dueDate);
            int dateFormat = DateFormat.fromString(AppPreferences.getDefaultRegionDateFormat(this)).getFormatRes();
            SimpleDateFormat formatter = new SimpleDateFormat(getString(dateFormat), Locale.getDefault());
            String format = formatter.format(date);
            format = DateFormat.localizeMonths(format, AppPreferences.getDefaultRegionLanguage(this));
            ((TextView) findViewById(ResourceIds.number_date_due_default)).setText(format);
        }
    }

    /**
     * Uses the same pattern and month localization as the due-date label, but has no empty case.
     */
    private void updateInvoiceDateLabel() {
        Date date = new Date();
        date.setTime(invoiceDate);
        int dateFormat = DateFormat.fromString(AppPreferences.getDefaultRegionDateFormat(this)).getFormatRes();
        SimpleDateFormat formatter = new SimpleDateFormat(getString(dateFormat), Locale.getDefault());
        String format = formatter.format(date);
        format = DateFormat.localizeMonths(format, AppPreferences.getDefaultRegionLanguage(this));
        ((TextView) findViewById(ResourceIds.number_date_default)).setText(format);
    }

    /**
     * Records the field for hideKeyboardForField, requests the soft keyboard and places the cursor
     * after the existing text.
     */
    private void focusEditText(EditText editText){
        focusedField = editText;
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        editText.setPressed(true);
        editText.setSelection(editText.getText().length());
    }

    @Override
    public void onClick(View view) {

        // Ignore clicks that follow the previous one within 600 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 600){
            // A click is dropped only when under 600 ms have passed and the clock has moved past
            // the stored time, so a click at the same millisecond still gets through.
            if (SystemClock.elapsedRealtime() > lastClickTime){
                return;
            }
        }

        lastClickTime = SystemClock.elapsedRealtime();


        // Each field reacts to its caption, its container and (for most fields) its value view, so
        // the branches group those IDs together.
        if (view.getId() == ResourceIds.number_number || view.getId() == ResourceIds.number_number_container){
            ((EditText)findViewById(ResourceIds.number_number_default)).requestFocus();
            focusEditText((EditText)findViewById(ResourceIds.number_number_default));

        } else if (view.getId() == ResourceIds.number_po_number || view.getId() == ResourceIds.number_po_number_container){

            //PO Number
            ((EditText)findViewById(ResourceIds.number_po_number_default)).requestFocus();
            focusEditText((EditText)findViewById(ResourceIds.number_po_number_default));

        } else if (view.getId() == ResourceIds.number_date || view.getId() == ResourceIds.number_date_container || view.getId() == ResourceIds.number_date_default){

            hideKeyboardForField();

            Calendar mCalendar = new GregorianCalendar();
            Date mDate;

            // Without a stored invoice date (0 or less), the picker opens on today.
            long awfulHardcodedDate = invoiceDate;
            if(awfulHardcodedDate <= 0) awfulHardcodedDate = System.currentTimeMillis();
            mDate = new Date(awfulHardcodedDate);
            mDate.setTime(awfulHardcodedDate);
            mCalendar.setTime(mDate);

            DatePickerDialog.OnDateSetListener listenerMinDate = (v, year, month, day) -> onInvoiceDatePicked(v, year, month, day);

            DatePickerDialog datePicker = new DatePickerDialog(this, listenerMinDate, mCalendar.get(Calendar.YEAR),
                    mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
            // The earliest selectable day is one day after the epoch, so a picked date never
            // produces the 0 or negative values treated as unset.
            datePicker.getDatePicker().setMinDate(86400000);
            datePicker.show();

        } else if (view.getId() ==  ResourceIds.number_terms || view.getId() == ResourceIds.number_terms_container || view.getId() == ResourceIds.number_terms_default){

            hideKeyboardForField();

            showTermsDialog();
        } else if (view.getId() == ResourceIds.number_date_due || view.getId() == ResourceIds.number_date_due_container || view.getId() == ResourceIds.number_date_due_default){
                // The due-date picker opens on invoiceDate plus the term length (e.g. Mar 1 with
                // 15-day terms opens on Mar 16), not on the stored due date.
                hideKeyboardForField();

            Calendar mCalendar = new GregorianCalendar();
            Date mDate;

            long awfulHardcodedDate = invoiceDate;
            if(awfulHardcodedDate <= 0) awfulHardcodedDate = System.currentTimeMillis();
            mDate = new Date(awfulHardcodedDate + (terms.getDays() * 86400000L));
            mDate.setTime(awfulHardcodedDate + (terms.getDays() * 86400000L));
            mCalendar.setTime(mDate);

            DatePickerDialog.OnDateSetListener listenerMinDate = new DatePickerDialog.OnDateSetListener(){
                public void onDateSet(DatePicker v, int year, int month, int day){

                    // Example: with the invoice on local day N and day N+20 picked, dueDate
                    // becomes invoiceDate plus exactly 20 days.
                    Date date = getPickedDate(v);

                    // Keep the picked day with the invoice date's time of day
                    long daysTime = ((date.getTime() + TimeZone.getDefault().getOffset(date.getTime())) / 1000 / 60 / 60 / 24) * (86400 * 1000);
                    // Offset of the invoice date from its own local day, so the due date lands on
                    // the picked local day a whole number of days after the invoice date.
                    long hoursTime = invoiceDate - ((invoiceDate + TimeZone.getDefault().getOffset(invoiceDate)) / 1000 / 60 / 60 / 24) * (86400 * 1000);
                    // Both parts are floored in local time, so dueDate - invoiceDate is a whole
                    // number of days, which updateTermsFromDates then divides evenly.
                    dueDate = daysTime + hoursTime;
                    updateDueDateLabel();

                    // Picking a due date directly can change the terms, the reverse of
                    // applyTermsToDueDate.
                    updateTermsFromDates();
                }};

            DatePickerDialog datePicker = new DatePickerDialog(this, listenerMinDate, mCalendar.get(Calendar.YEAR),
                    mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
            // Same lower bound as the invoice-date picker.
            datePicker.getDatePicker().setMinDate(86400000);
            datePicker.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before restoreState, which writes into these views.
        setContentView(LayoutRes.activity_invoice_number);

        setupEdgeToEdge(findViewById(ResourceIds.container));

        // Assumes the theme provides a support action bar; the custom title view holds the back
        // and cancel buttons.
        androidx.appcompat.app.ActionBar bar = getSupportActionBar();

        bar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));

        bar.setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setDisplayShowHomeEnabled(true);
        bar.setCustomView(LayoutRes.custom_action_bar_add_client);
        View view = bar.getCustomView();
        // Zeroing the Toolbar's insets and padding lets the custom view fill the whole bar.
        androidx.appcompat.widget.Toolbar parent=(androidx.appcompat.widget.Toolbar) view.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0,0,0,0);
        bar.setElevation(0);

        TextView title = ((TextView)view.findViewById(ResourceIds.txt_action_title));
        title.setText(StringResourceIds.invoice_number_title);

        view.findViewById(ResourceIds.btn_back).setOnClickListener(v -> onBackClicked(v));

        view.findViewById(ResourceIds.btn_no).setOnClickListener(v -> onCancelClicked(v));

        // Fills the fields and the date and terms state before any click handler can read them.
        restoreState(savedInstanceState);

        init();

        ((TextView) findViewById(ResourceIds.number_number)).setOnClickListener(this);
        ((EditText) findViewById(ResourceIds.number_number_default)).setOnClickListener(this);
        ((EditText) findViewById(ResourceIds.number_number_default)).clearFocus();
        // Hides any keyboard opened for the number field at startup.
        hideKeyboard(this);
        findViewById(ResourceIds.number_number_container).setOnClickListener(this);
        ((TextView) findViewById(ResourceIds.number_date)).setOnClickListener(this);
        findViewById(ResourceIds.number_date_due_container).setOnClickListener(this);
        findViewById(ResourceIds.number_date_container).setOnClickListener(this);
        ((TextView) findViewById(ResourceIds.number_date_default)).setOnClickListener(this);
        ((TextView) findViewById(ResourceIds.number_terms)).setOnClickListener(this);
        findViewById(ResourceIds.number_terms_container).setOnClickListener(this);
        ((TextView) findViewById(ResourceIds.number_po_number)).setOnClickListener(this);
        findViewById(ResourceIds.number_po_number_container).setOnClickListener(this);
        ((EditText) findViewById(ResourceIds.number_po_number_default)).setOnClickListener(this);
        ((TextView) findViewById(ResourceIds.number_date_due)).setOnClickListener(this);
        ((TextView) findViewById(ResourceIds.number_date_due_default)).setOnClickListener(this);
    }

    /**
     * The keys match the savedInstanceState reads in restoreState; the dates are stored as longs
     * here, whereas the Intent carries them as strings.
     */
    @Override
    public void onSaveInstanceState(Bundle outState){
        outState.putString("number",((EditText) findViewById(ResourceIds.number_number_default)).getText().toString());
        outState.putLong("date", invoiceDate);
        outState.putString("terms", terms.toString());
        outState.putLong("due_date", dueDate);
        outState.putString("po_number",((EditText) findViewById(ResourceIds.number_po_number_default)).getText().toString());
        super.onSaveInstanceState(outState);
    }

    /**
     * The local variables shadow the fields of the same names; the old sheet is dismissed first so
     * two sheets are never stacked, and this activity receives the choice through onTermsSelected.
     */
    public void showTermsDialog() {
        final ArrayList<Terms> terms = Terms.getAll();
        TermsAdapter termsDialog = new TermsAdapter(this, terms, this);
        if(this.termsDialog != null) this.termsDialog.dismiss();
        this.termsDialog = new ActionSheetDialog(this, termsDialog);
        this.termsDialog.show();
        this.termsDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onTermsSelected(Terms terms) {
        // Choosing ON_USER again only refreshes the label and leaves both dates unchanged.
        boolean optimizationSpecialCase = (this.terms == Terms.ON_USER) && (terms == Terms.ON_USER);

        this.terms = terms;
        ((TextView) findViewById(ResourceIds.number_terms_default)).setText(terms.getResId());
        if(this.termsDialog != null) this.termsDialog.dismiss();

        if(optimizationSpecialCase) return;

        // Switching to ON_USER keeps an existing due date. With none set, it seeds dueDate from
        // invoiceDate and forces the ON_USER day count onto it.
        if(terms == Terms.ON_USER) {
            if (dueDate != 0) return;
            dueDate = invoiceDate;
            applyTermsToDueDate(true);
        } else {
            // NO and ON_GET clear the due date. Other terms move it only when their day count
            // differs from the current gap.
            applyTermsToDueDate(false);
        }
    }
}
