/*
 * Runs a screen for entering or editing one payment: amount, pay way, date and notes. A JSON
 * payment passed in the intent prefills the fields; otherwise the date starts at today, formatted
 * by the region preferences. The system back key and the action bar back button both go through
 * validateAndSave. It either opens a confirm dialog when the amount is empty and error popups are
 * enabled, or returns the Payment as JSON in the result intent. The chosen pay way lives in the
 * payWay field and survives recreation through the "mLastWay" instance-state key.
 */
package com.cyvitia.zintego;

import android.app.DatePickerDialog;
import android.content.Context;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cyvitia.zintego.helpers.Currency;
import com.cyvitia.zintego.helpers.DateFormat;
import com.cyvitia.zintego.helpers.PayWay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResourceIds;
import unnamed.AppPreferences;
import unnamed.PayWayAdapter;
import unnamed.LayoutRes;
import unnamed.ActionSheetDialog;
import unnamed.ConfirmDialog2;
import unnamed.StringResourceIds;
import unnamed.Payment;
import androidx.core.content.ContextCompat;

public class ActivityPay extends BaseActivityRotation implements View.OnClickListener, PayWayAdapter.OnPayWaySelectedListener {
	/**
	 * The same key carries the payment to edit on the incoming intent and the built payment on the
	 * result intent.
	 */
	public static String EXTRA_PAYMENT_DATA = "intent_payment_data";

	private EditText amountInput;
	private EditText dateInput;
	private EditText notesInput;
	private TextView payWayView;
	/**
	 * Kept as a field so onPayWaySelected can dismiss the sheet that delivered the choice.
	 */
	ActionSheetDialog payWayDialog;
	private TextView currencyView;

	/**
	 * The last EditText given the keyboard by focusEditText; while it is null, hideKeyboard does
	 * nothing.
	 */
	private View focusedView;
	/**
	 * True while the confirm dialog is open; a second save request in that state skips validation
	 * and returns the result at once.
	 */
	private boolean dialogShowing = false;
	/**
	 * Once true, returnResultAndFinish closes the screen without setting a result.
	 */
	private boolean discarded = false;

	/**
	 * Default for a new payment until the user picks another way or state is restored.
	 */
	private PayWay payWay = PayWay.OTHER;

	/**
	 * Elapsed-realtime stamp of the last click that onClick accepted; starting at 0 lets the first
	 * click through.
	 */
	private long lastClickTime = 0;

	@Override protected void onCreate(Bundle savedState)
	{
		super.onCreate(savedState);
		setContentView(LayoutRes.activity_add_pay);

		final View container = findViewById(ResourceIds.container);
		setupEdgeToEdge(container);

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));
		// show the custom view only
		getSupportActionBar().setDisplayOptions(16);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_add_client);

		View customActionBarView = getSupportActionBar().getCustomView();
		Toolbar parent = (Toolbar) customActionBarView.getParent();
		// Zero insets and padding let the custom view fill the whole toolbar.
		parent.setContentInsetsAbsolute(0, 0);
		parent.setPadding(0, 0, 0, 0);
		getSupportActionBar().setElevation(0.0F);

		((TextView) customActionBarView.findViewById(ResourceIds.txt_action_title)).setText(StringResourceIds.add_pay_title);

		customActionBarView.findViewById(ResourceIds.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v){
				// Routes the back button through the same validation as the system back key.
				confirmExit(ActivityPay.this);
			}
		});

		customActionBarView.findViewById(ResourceIds.btn_no).setOnClickListener(new View.OnClickListener() {
			// Closes without calling setResult, so the caller gets the default cancelled result
			// and no payment.
			@Override public void onClick(View v){ finish(); }
		});

		findViewById(ResourceIds.btn_container_top).setOnClickListener(this);
		findViewById(ResourceIds.btn_container_middle).setOnClickListener(this);
		findViewById(ResourceIds.btn_container_bottom).setOnClickListener(this);
		findViewById(ResourceIds.btn_notes).setOnClickListener(this);

		Payment editPayment = null;

		if (getIntent().hasExtra(EXTRA_PAYMENT_DATA)) {
			String paymentData = getIntent().getExtras().getString(EXTRA_PAYMENT_DATA);
			// Removing the extra means later hasExtra checks on this intent object return false.
			getIntent().removeExtra(EXTRA_PAYMENT_DATA);
			try {
				// On malformed JSON the error is only printed and editPayment stays null, so the
				// screen acts as a new payment.
				editPayment = Payment.fromJson(new JSONObject(paymentData));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		amountInput = findViewById(ResourceIds.txt_amount_value);
		dateInput = findViewById(ResourceIds.pay_date_value);
		notesInput = findViewById(ResourceIds.txt_notes);
		payWayView = findViewById(ResourceIds.pay_way_value);

		// Restored first so that, when an edit payment is also present, its pay way below
		// overrides the restored one.
		if (savedState != null) {
			payWay = PayWay.fromName(savedState.getString("mLastWay"));
			payWayView.setText(payWay.getResId());
		}
		if (editPayment != null) {
			amountInput.setText(editPayment.getAmount());
			dateInput.setText(editPayment.getDate());
			notesInput.setText(editPayment.getNotes());
			payWayView.setText(editPayment.getPayWay().getResId());
			payWay = editPayment.getPayWay();
		} else {
			// New payment: today is formatted with the region's date pattern, then month names are
			// localized to the region language.
			Date now_date = new Date(System.currentTimeMillis());
			Context context = ActivityPay.this;
			String date_format = getString(DateFormat.fromString(AppPreferences.getDefaultRegionDateFormat(context)).getFormatRes());
			SimpleDateFormat sdf = new SimpleDateFormat(date_format, Locale.getDefault());
			String str_date = sdf.format(now_date);
			str_date = DateFormat.localizeMonths(str_date, AppPreferences.getDefaultRegionLanguage(ActivityPay.this));
			dateInput.setText(str_date);
		}

		amountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				getAmountInput().setHintTextColor(ContextCompat.getColor(getBaseContext(), R.color.text_low_gray_color));
				getAmountInput().setTextColor(ContextCompat.getColor(getBaseContext(), R.color.text_gray_color));
				int decValue = 0;
				// without a separator the whole text counts as the integer part
				int wholeValue = ("" + s.toString()).length();
				if (s.toString().contains(","))
					wholeValue = s.toString().indexOf(",");
				// With both separators present, the position of the '.' wins because it is checked
				// last.
				if (s.toString().contains("."))
					wholeValue = s.toString().indexOf(".");
				// Counts characters after the separator, or gives -1 with none. Example "12.345":
				// wholeValue 2, length 6, decValue 3.
				decValue = (("" + s.toString()).length() - wholeValue) - 1;
				if (decValue < 0) {
					if (wholeValue > 10) {
						// No separator and more than 10 digits: the last character is dropped,
						// e.g. an 11-digit entry goes back to 10. setText fires this watcher
						// again, but the shorter text passes the checks, so the re-entry stops
						// there.
						getAmountInput().setText(s.toString().substring(0, s.toString().length() - 1));
						// Puts the cursor back at the end after the text was replaced.
						getAmountInput().setSelection(getAmountInput().getText().length());
					}
				} else {
					if (decValue > 0 && wholeValue > 10) {
						// A separator after more than 10 integer digits: keeps only the first 10
						// characters, which drops the separator and all decimals.
						getAmountInput().setText(s.toString().substring(0, 10));
						getAmountInput().setSelection(getAmountInput().getText().length());
					} else {
						if (decValue > 2) {
							// More than two decimals: trims the last one, so "12.345" becomes
							// "12.34".
							getAmountInput().setText(s.toString().substring(0, s.toString().length() - 1));
							getAmountInput().setSelection(getAmountInput().getText().length());
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});

		// Currency.isRussianLocale picks which of two currency views is shown; the other keeps its
		// layout visibility.
		if (Currency.isRussianLocale(this)) {
			currencyView = findViewById(ResourceIds.add_item_cost_currency);
		} else {
			currencyView = findViewById(ResourceIds.add_item_cost_currency_left);
		}
		currencyView.setVisibility(View.VISIBLE);
		// The symbol comes from the caller's extras, so the launching intent must carry extras at
		// this point.
		currencyView.setText(getIntent().getExtras().getString(ActivityAddPayments.currencySymbolKey));
	}

	/**
	 * Builds the result only when not discarded, turning an empty amount into "0"; finish runs in
	 * both cases.
	 */
	private void returnResultAndFinish(){
		if (!discarded) {
			final String str = "" + amountInput.getText();
			String amount = str.length() == 0 ? "0" : str;
			PayWay way_code = payWay;
			String payDate = "" + dateInput.getText();
			String notes = "" + notesInput.getText();

			Payment payment = new Payment(amount, " ", way_code, payDate, notes);

			Intent intent = new Intent();

			intent.putExtra(EXTRA_PAYMENT_DATA, payment.toJsonString());
			setResult(RESULT_OK, intent);
		}

		finish();
	}

	/**
	 * Calendar.getInstance starts at now, so only the date changes and the time of day stays the
	 * current one; the month is zero-based in both DatePicker and Calendar.
	 */
	public static Date getDateFromPicker(DatePicker datePicker){
		int day = datePicker.getDayOfMonth();
		int month = datePicker.getMonth();
		int year =  datePicker.getYear();
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, day);
		return calendar.getTime();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Stored with toString and read back with PayWay.fromName, so those two must round-trip.
		outState.putString("mLastWay", payWay.toString());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed(){
		// Back never finishes directly; closing goes through validation.
		validateAndSave();
	}

	static void confirmExit(ActivityPay activity){
		activity.validateAndSave();
	}

	/**
	 * The only check is an empty amount, so index stays 1. With error popups disabled, an empty
	 * amount is saved as "0".
	 */
	private void validateAndSave(){
		String amount = "" + ((EditText) findViewById(ResourceIds.txt_amount_value)).getText();
		if (amount == null)
			amount = "";

		String validation_message = "";
		int index = 1;

		if (amount.length() < 1) {
			validation_message += index + ". ";
			validation_message += getApplicationContext().getResources().getString(StringResourceIds.dialog_error_amount, amount);
		}
		if (!dialogShowing) {
			if (validation_message.length() > 0 && AppPreferences.isShowErrorsPopups(this)) {
				dialogShowing = true;
				final ConfirmDialog2 d = new ConfirmDialog2(this);
				Window window = d.getWindow();
				WindowManager.LayoutParams wlp = window.getAttributes();
				// Clears the dim flag so the form stays fully visible behind the dialog.
				wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
				window.setAttributes(wlp);
				// No only clears the open flag, yes saves the entered data, and yes2 closes
				// without a result.
				d.setNoListener(this::onDialogCancel);
				d.setYesListener(this::onDialogSave);
				d.setYes2Listener(this::onDialogDiscard);
				d.setTitleText(getApplicationContext().getString(StringResourceIds.dialog_title_new));
				d.setMessageText(validation_message);
				d.setYesText(getApplicationContext().getString(StringResourceIds.dialog_yes_new));
				d.setYes2Text(getApplicationContext().getString(StringResourceIds.dialog_yes2_new));
				d.setNoText(getApplicationContext().getString(StringResourceIds.dialog_no_new));
				d.show();
				// Touches outside do not cancel the dialog, so the flag is cleared through the
				// button listeners.
				d.setCanceledOnTouchOutside(false);
			} else {
				returnResultAndFinish();
			}
		} else {
			returnResultAndFinish();
		}
	}

	private boolean onDialogCancel(String str){
		dialogShowing = false;
		return false;
	}

	private boolean onDialogSave(String str){
		returnResultAndFinish();
		// finish does not stop execution, so the flag is still cleared after the activity starts
		// closing.
		dialogShowing = false;
		return false;
	}

	private boolean onDialogDiscard(String str){
		// Set before the call so returnResultAndFinish skips setResult.
		discarded = true;
		returnResultAndFinish();
		dialogShowing = false;
		return false;
	}

	private void hideKeyboard(){
		if (focusedView!=null) {
			InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
		}
	}

	/**
	 * Records the view for hideKeyboard, then shows the keyboard and puts the cursor at the end of
	 * the text.
	 */
	private void focusEditText(EditText editable){
		focusedView = editable;
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(editable, InputMethodManager.SHOW_IMPLICIT);
		editable.setPressed(true);
		editable.setSelection(editable.getText().length());
	}

	@Override public void onClick(View v){
		// Prevent spam clicking
		if (SystemClock.elapsedRealtime() - lastClickTime < 600){
			if (SystemClock.elapsedRealtime() > lastClickTime) {
				return;
			}
		}
		lastClickTime = SystemClock.elapsedRealtime();
		// Perform action on click
		if (v.getId() == ResourceIds.btn_notes){
			notesInput.requestFocus();
			focusEditText(notesInput);
		} else if (v.getId() == ResourceIds.btn_container_top){
			amountInput.requestFocus();
			focusEditText(amountInput);
		} else if (v.getId() == ResourceIds.btn_container_middle){
			// The keyboard is hidden before a picker opens so it does not cover it.
			hideKeyboard();
			showPayWayPicker();
		} else if (v.getId() == ResourceIds.btn_container_bottom){
			hideKeyboard();
			// The picker always opens on today's date, not on the date already in the field.
			Calendar cal = new GregorianCalendar();
			Date currentDate = new Date();
			currentDate.setTime(System.currentTimeMillis());
			cal.setTime(currentDate);
			DatePickerDialog.OnDateSetListener dateSet = new DatePickerDialog.OnDateSetListener() {
				@Override public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					Date selectedDate = getDateFromPicker(view);

					Context context = ActivityPay.this;
					// Uses the same formatting steps as the default date in onCreate, so picked
					// and default dates look alike.
					String date_format = context.getString(DateFormat.fromString(AppPreferences.getDefaultRegionDateFormat(context)).getFormatRes());
					SimpleDateFormat sdf = new SimpleDateFormat(date_format, Locale.getDefault());
					String str_date = sdf.format(selectedDate);
					str_date = DateFormat.localizeMonths(str_date, AppPreferences.getDefaultRegionLanguage(ActivityPay.this));

					getDateInput().setText(str_date);
				}
			};
			new DatePickerDialog(this, dateSet, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
		}
	}

	private EditText getAmountInput(){
		return amountInput;
	}

	/**
	 * Updates the label and the field together so the saved pay way matches what is shown.
	 */
	private void setPayWay(PayWay way){
		payWayView.setText(way.getResId());
		payWay = way;
	}

	/**
	 * Creates a new adapter and sheet on each call, with this activity as the selection listener.
	 */
	public void showPayWayPicker(){
		ArrayList<PayWay> int_types = PayWay.getAll();
		PayWayAdapter pay_way_picker_adapter = new PayWayAdapter(this, int_types, this);
		payWayDialog = new ActionSheetDialog(this, pay_way_picker_adapter);
		payWayDialog.show();
		payWayDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Stores the choice first and then dismisses the sheet, if one was shown.
	 */
	@Override public void onPayWaySelected(PayWay value){
		setPayWay(value);
		if (payWayDialog != null){
			payWayDialog.dismiss();
		}
	}

	private EditText getDateInput(){
		return dateInput;
	}
}
