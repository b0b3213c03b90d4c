/*
 * Lets the user edit the default invoice and estimate prefixes and the next invoice and estimate
 * numbers, all read from and written back to AppPreferences. onCreate fills the four fields from
 * the stored values and wires up the action bar. Its back button and the system back key both go
 * through validateAndSave, while the no button closes without saving. validateAndSave checks that
 * both numbers parse as long values, then either saves at once or shows a three-way dialog listing
 * the errors. saveAndFinish writes all four values and returns RESULT_OK.
 */
package com.cyvitia.zintego;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import unnamed.AppPreferences;
import unnamed.ConfirmDialog2;
import androidx.core.content.ContextCompat;
import unnamed.LayoutRes;
import unnamed.ResourceIds;
import unnamed.ResultCallback2;
import unnamed.StringResourceIds;

public class ActivityInvoiceNumberDefault extends BaseActivityRotation implements OnClickListener {

	private EditText invoicePrefixEdit, invoiceNumberEdit, estimatePrefixEdit, estimateNumberEdit;
	/**
	 * Set while the error dialog is open. A back press in that state saves directly instead of
	 * opening a second dialog, and each dialog callback clears it again.
	 */
	private boolean dialogShown;
	private View focusedView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_add_default_invoice_name);
		setupEdgeToEdge(findViewById(ResourceIds.container));

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(ActivityInvoiceNumberDefault.this, R.color.purple_700)));
		getSupportActionBar().setDisplayOptions(16);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_add_client);
		View customView = getSupportActionBar().getCustomView();
		Toolbar parent = (Toolbar) customView.getParent();
		// Zeroing the toolbar's content insets and padding lets the custom action bar view span
		// the full width.
		parent.setContentInsetsAbsolute(0, 0);
		parent.setPadding(0, 0, 0, 0);
		getSupportActionBar().setElevation(0);

		((TextView) customView.findViewById(ResourceIds.txt_action_title)).setText(StringResourceIds.invoice_name_title);

		customView.findViewById(ResourceIds.btn_back).setOnClickListener(new OnClickListener() {

            @Override
			public void onClick(View v) {
                validateAndSave();
			}
		});

		customView.findViewById(ResourceIds.btn_no).setOnClickListener(new OnClickListener() {

            @Override
			public void onClick(View v) {
				// Leaves without touching preferences or setting a result, so the caller gets
				// RESULT_CANCELED, the Activity default.
				finish();
			}
		});

		invoicePrefixEdit = findViewById(ResourceIds.invoice_number_invoice_prefix);
		invoiceNumberEdit = findViewById(ResourceIds.invoice_number_invoice_number);
		estimatePrefixEdit = findViewById(ResourceIds.invoice_number_estimate_prefix);
		estimateNumberEdit = findViewById(ResourceIds.invoice_number_estimate_number);

		invoicePrefixEdit.setText(AppPreferences.getDefaultInvoicePrefix(ActivityInvoiceNumberDefault.this));
		invoiceNumberEdit.setText(AppPreferences.getActualInvoiceNumber(ActivityInvoiceNumberDefault.this) + "");
		estimatePrefixEdit.setText(AppPreferences.getDefaultEstimatePrefix(ActivityInvoiceNumberDefault.this));
		estimateNumberEdit.setText(AppPreferences.getActualEstimateNumber(ActivityInvoiceNumberDefault.this) + "");

		findViewById(ResourceIds.container_invoice_prefix).setOnClickListener(this);
		findViewById(ResourceIds.container_invoice_number).setOnClickListener(this);
		findViewById(ResourceIds.container_estimate_prefix).setOnClickListener(this);
		findViewById(ResourceIds.container_estimate_number).setOnClickListener(this);
	}

	private long lastClickTime = 0;

    @Override
	public void onClick(View v) {
		// mis-clicking prevention, using threshold of 600 ms
		if (SystemClock.elapsedRealtime() - lastClickTime < 600
				&& SystemClock.elapsedRealtime() > lastClickTime)
			return;
		// Only accepted clicks move the timestamp, so a steady burst of taps gets through at most
		// once every 600 ms.
		lastClickTime = SystemClock.elapsedRealtime();
		int id = v.getId();
		if (id == ResourceIds.container_invoice_prefix) {
			invoicePrefixEdit.requestFocus();
			focusEditText(invoicePrefixEdit);
		} else if (id == ResourceIds.container_invoice_number) {
			invoiceNumberEdit.requestFocus();
			focusEditText(invoiceNumberEdit);
		} else if (id == ResourceIds.container_estimate_prefix) {
			estimatePrefixEdit.requestFocus();
			focusEditText(estimatePrefixEdit);
		} else if (id == ResourceIds.container_estimate_number) {
			estimateNumberEdit.requestFocus();
			focusEditText(estimateNumberEdit);
		}
	}

	private void focusEditText(EditText editText) {
		focusedView = editText;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		editText.setPressed(true);
		// Placing the cursor after the existing text lets the user edit the current value straight
		// away.
		editText.setSelection(editText.getText().length());
	}

    @Override
	public void onBackPressed() {
        validateAndSave();
	}

	private void validateAndSave() {
		String messageToShow = "";
		// i numbers the error lines. If both fields fail, the message is "1. " plus the invoice
		// error followed by "2. " plus the estimate error. With one failure, only "1. " appears.
		int i = 0;

		try {
			// The parsed value is thrown away, since this only tests validity. An empty field, a
			// lone sign or a value outside the long range all throw and count as an error.
			Long.parseLong(invoiceNumberEdit.getText().toString());
		} catch (Exception ex) {
			i++;
			messageToShow = messageToShow + i + ". " + getApplicationContext().getResources().getString(StringResourceIds.dialog_error_invoice_number);
		}

		try {
			Long.parseLong(estimateNumberEdit.getText().toString());
		} catch (Exception ex) {
			i++;
			messageToShow = messageToShow + i + ". " + getApplicationContext().getResources().getString(StringResourceIds.dialog_error_estimate_number);
		}

		if (!dialogShown) {
			// Saving goes ahead when there were no errors or when error popups are turned off. In
			// the second case, saveAndFinish keeps the stored number for any field that failed to
			// parse.
			if (!(messageToShow.length() > 0) || !AppPreferences.isShowErrorsPopups(ActivityInvoiceNumberDefault.this)) {
				saveAndFinish();
			} else {
				dialogShown = true;
				ConfirmDialog2 d = new ConfirmDialog2(ActivityInvoiceNumberDefault.this);
				Window win = d.getWindow();
				WindowManager.LayoutParams windowParams = win.getAttributes();
				// Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog undimmed.
				windowParams.flags &= (~WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				win.setAttributes(windowParams);
				d.setOnCancelCallback(new ResultCallback2() {
                    @Override
					public boolean onResult(String arg0) {
						dialogShown = false;
						return false;
					}
				});
				d.setOnConfirmCallback(new ResultCallback2() {
                    @Override
					public boolean onResult(String arg0) {
						// Confirming saves anyway, and fields that failed to parse fall back to
						// their stored numbers in saveAndFinish.
						saveAndFinish();
						dialogShown = false;
						return false;
					}
				});
				d.setOnDiscardCallback(new ResultCallback2() {
                    @Override
					public boolean onResult(String arg0) {
						// Discard closes with RESULT_OK but writes nothing, so all four stored
						// values stay as they were.
						Intent returnIntent = new Intent();
						setResult(Activity.RESULT_OK, returnIntent);
						finish();
						dialogShown = false;
						return false;
					}
				});
				d.setTitleText(getApplicationContext().getString(StringResourceIds.dialog_title_new));
				d.setMessageText(messageToShow);
				d.setYesText(getApplicationContext().getString(StringResourceIds.dialog_yes_new));
				d.setYes2Text(getApplicationContext().getString(StringResourceIds.dialog_yes2_new));
				d.setNoText(getApplicationContext().getString(StringResourceIds.dialog_no_new));
				d.show();
				d.setCanceledOnTouchOutside(false);
			}
		} else {
			// Reached when back is pressed again while the dialog is showing: the second press
			// saves without asking.
			saveAndFinish();
		}
	}

	private void saveAndFinish() {
		// The stored numbers are the fallbacks. For example, with 42 stored and "abc" typed, 42 is
		// written back unchanged, whereas typing "43" would replace it.
		long invNumber = AppPreferences.getActualInvoiceNumber(ActivityInvoiceNumberDefault.this);
		long estNumber = AppPreferences.getActualEstimateNumber(ActivityInvoiceNumberDefault.this);
		// Prefixes are saved exactly as typed, empty text included, with no checks.
		String invPrefix = invoicePrefixEdit.getText().toString();
		String estPrefix = estimatePrefixEdit.getText().toString();
		try {
			estNumber = Long.parseLong(estimateNumberEdit.getText().toString());
		} catch (Exception ex) {
			// keep the stored estimate number
		}
		try {
			invNumber = Long.parseLong(invoiceNumberEdit.getText().toString());
		} catch (Exception ex) {
			// keep the stored invoice number
		}
		AppPreferences.setActualInvoiceNumber(ActivityInvoiceNumberDefault.this, invNumber);
		AppPreferences.setActualEstimateNumber(ActivityInvoiceNumberDefault.this, estNumber);
		AppPreferences.setDefaultInvoicePrefix(ActivityInvoiceNumberDefault.this, invPrefix);
		AppPreferences.setDefaultEstimatePrefix(ActivityInvoiceNumberDefault.this, estPrefix);
		Intent returningIntent = new Intent();
		setResult(Activity.RESULT_OK, returningIntent);
		finish();
	}
}
