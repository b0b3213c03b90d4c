package com.cyvitia.zintego;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.cyvitia.zintego.helpers.Currency;
import com.cyvitia.zintego.helpers.DateFormat;
import com.cyvitia.zintego.helpers.HelpStep;
import com.cyvitia.zintego.helpers.Languages;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.ActionSheetDialog;
import unnamed.AppPreferences;
import androidx.core.content.ContextCompat;
import unnamed.CurrencyListAdapter;
import unnamed.DateFormatListAdapter;
import unnamed.LanguageListAdapter;
import unnamed.StringResourceIds;

public class ActivityRegion extends BaseActivityRotation implements View.OnClickListener, LanguageListAdapter.OnLanguageSelectedListener, DateFormatListAdapter.OnDateFormatSelectedListener, CurrencyListAdapter.OnCurrencySelectedListener {

	private boolean localeUpdated = false;
	ActionSheetDialog languageDialog;
	ActionSheetDialog currencyDialog;
	ActionSheetDialog dateFormatDialog;
	private String startLanguage = "";
	private String startCurrency = "";
	private String startDateFormat = "";
	TextView langValueView;
	TextView currencyValueView;
	TextView formatValueView;
	private long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setup layout
		setContentView(unnamed.LayoutRes.activity_region);
		setupEdgeToEdge(findViewById(unnamed.ResourceIds.container));

		// Setup top action bar
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(unnamed.LayoutRes.custom_action_bar_add_client);
		View view = getSupportActionBar().getCustomView();
		androidx.appcompat.widget.Toolbar parent = (androidx.appcompat.widget.Toolbar) view.getParent();
		parent.setContentInsetsAbsolute(0, 0);
		parent.setPadding(0, 0, 0, 0);
		getSupportActionBar().setElevation(0);
		TextView title = view.findViewById(unnamed.ResourceIds.txt_action_title);
		title.setText(StringResourceIds.region_title);
		view.findViewById(unnamed.ResourceIds.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack(ActivityRegion.this);
			}
		});
		view.findViewById(unnamed.ResourceIds.btn_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyAndExit(ActivityRegion.this);
				finish();
			}
		});

		// Setup UI
		findViewById(unnamed.ResourceIds.container_lang).setOnClickListener(this);
		findViewById(unnamed.ResourceIds.container_currency).setOnClickListener(this);
		findViewById(unnamed.ResourceIds.container_format).setOnClickListener(this);
		langValueView = findViewById(unnamed.ResourceIds.txt_lang_value);
		currencyValueView = findViewById(unnamed.ResourceIds.txt_currency_value);
		formatValueView = findViewById(unnamed.ResourceIds.txt_format_value);

		// Remember the values the screen was opened with
		restoreStartValues(savedInstanceState);

		// Sync UI with preferences
		refreshLabels();
		
		// Auto open currency dialog while the help step is STEP2_NEW
		if (AppPreferences.getHelpStep(ActivityRegion.this) == HelpStep.STEP2_NEW) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isCurrencyDialogShowing && !ActivityRegion.this.isFinishing() && !ActivityRegion.this.isDestroyed()) {
						showCurrencyDialog();
					}
				}
			}, 1500);
		}
	}

	// Reads the start language, currency, date format and whether the language changed either from the saved instance state or from preferences
	private void restoreStartValues(Bundle bundle) {
		if (bundle == null) {
			startLanguage = AppPreferences.getDefaultRegionLanguage(ActivityRegion.this);
			startCurrency = AppPreferences.getDefaultRegionCurrency(ActivityRegion.this);
			startDateFormat = AppPreferences.getDefaultRegionDateFormat(ActivityRegion.this);
		} else {
			startLanguage = bundle.getString("mLangStart");
			startCurrency = bundle.getString("mCurrencyStart");
			startDateFormat = bundle.getString("mDateFormatStart");
			localeUpdated = bundle.getBoolean("mLocaleUpdated");
		}
	}

	// Handles the back button press by keeping the selected values and setting the activity result
	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	// Handles navigation back action by exiting the activity and returning the result
	static void goBack(ActivityRegion fa) {
		fa.finishWithResult();
	}

	// Reverts the preferences to the values the screen was opened with
	static void applyAndExit(ActivityRegion fa) {
		fa.applyChangedPrefs();
	}

	// Finishes the activity with RESULT_OK, flagging the result if the language was updated
	private void finishWithResult() {
		Intent resultIntent = new Intent(); // Create intent for return results
		if (localeUpdated) {
			resultIntent.putExtra("was_locale_updated", localeUpdated);
		}
		setResult(RESULT_OK, resultIntent); // Set result to RESULT_OK to indicate success
		finish(); // Finish the activity and return to the previous screen
	}

	// Restores the language, currency, and date format the screen was opened with, where they differ from the current preferences
	private void applyChangedPrefs() {

		// Restore start language
		if (startLanguage.length() > 0) {
			if (!startLanguage.equals(AppPreferences.getDefaultRegionLanguage(ActivityRegion.this))) {
				AppPreferences.setDefaultRegionLanguage(ActivityRegion.this, startLanguage);
				setLanguage(Languages.fromName(startLanguage));
			}
		}
		// Restore start currency
		if (startCurrency.length() > 0) {
			if (!startCurrency.equals(AppPreferences.getDefaultRegionCurrency(ActivityRegion.this))) {
				AppPreferences.setDefaultRegionCurrency(ActivityRegion.this, startCurrency);
				setCurrency(Currency.findByCode(startCurrency));
			}
		}
		// Restore start date format
		if (startDateFormat.length() > 0) {
			if (!startDateFormat.equals(AppPreferences.getDefaultRegionDateFormat(ActivityRegion.this))) {
				AppPreferences.setDefaultRegionDateFormat(ActivityRegion.this, startDateFormat);
				setDateFormat(DateFormat.fromString(startDateFormat));
			}
		}
	}

	// Sets the selected currency in app preferences and refreshes the UI to reflect the new currency
	private void setCurrency(Currency currency) {
		AppPreferences.setDefaultRegionCurrency(ActivityRegion.this, currency.toString());
		// Update all labels
		refreshLabels();
	}

	// Sets the selected date format in app preferences and refreshes the UI to reflect the new date format
	private void setDateFormat(DateFormat df) {
		AppPreferences.setDefaultRegionDateFormat(ActivityRegion.this, df.toString());
		// Update all labels
		refreshLabels();
	}

	// Sets the selected language in app preferences and updates the locale
	private void setLanguage(Languages language) {
		AppPreferences.setDefaultRegionLanguage(ActivityRegion.this, language.toString());
		localeUpdated = true;
		setAppLocale(ActivityRegion.this, language.getCode());

		// Mark that the language was changed
		AppPreferences.setWasChangedLanguage(ActivityRegion.this, true);
	}

	// Updates the UI labels to display the current language, currency, and date format selected in the user's preferences
	private void refreshLabels() {
		langValueView.setText(Languages.fromName(AppPreferences.getDefaultRegionLanguage(ActivityRegion.this)).getResId());
		currencyValueView.setText(Currency.findByCode(AppPreferences.getDefaultRegionCurrency(ActivityRegion.this)).getCode() + " (" + Currency.findByCode(AppPreferences.getDefaultRegionCurrency(ActivityRegion.this)).getSymbol() + ")");
		formatValueView.setText(DateFormat.fromString(AppPreferences.getDefaultRegionDateFormat(ActivityRegion.this)).getFormatRes());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Save the start values and whether the language changed
		outState.putString("mLangStart", startLanguage);
		outState.putString("mCurrencyStart", startCurrency);
		outState.putString("mDateFormatStart", startDateFormat);
		outState.putBoolean("mLocaleUpdated", localeUpdated);
		super.onSaveInstanceState(outState);
	}

	// Sets the app's locale to the specified language code and updates the resources accordingly
	public static void setAppLocale(Activity act, String localeCode) {
		// Create a new Locale with the specified language code
		Locale locale = new Locale(localeCode);
		// Set the default locale for the app
		Locale.setDefault(locale);

		// Update localization for the application's resources
		Resources resources = act.getApplicationContext().getResources();
		Configuration config = resources.getConfiguration();
		try {
			config.setLocale(locale);
			resources.updateConfiguration(config, resources.getDisplayMetrics());
		} catch (Exception ignore) {
		}

		// Update localization for the activity's resources
		resources = act.getResources();
		config = resources.getConfiguration();
		try {
			config.setLocale(locale);
			resources.updateConfiguration(config, resources.getDisplayMetrics());
		} catch (Exception ignore) {
		}
	}

	// Set once the currency dialog has been shown
	private boolean isCurrencyDialogShowing = false;
	
	// Handles click events for language, currency, and date format selection based on the clicked view's ID
	@Override
	public void onClick(View v) {

		// Allow only 1 click in 600ms.
		if ((SystemClock.elapsedRealtime() - lastClickTime < 600) && (SystemClock.elapsedRealtime() > lastClickTime))
			return;

		// Show currency dialog while the help step is STEP2_NEW
		if (AppPreferences.getHelpStep(ActivityRegion.this) == HelpStep.STEP2_NEW) {
			lastClickTime = SystemClock.elapsedRealtime();
			showCurrencyDialog();
			return;
		}

		// Handle regular clicks
		lastClickTime = SystemClock.elapsedRealtime();
		if (v.getId() == unnamed.ResourceIds.container_lang) {
			showLanguageDialog();
		} else if (v.getId() == unnamed.ResourceIds.container_currency) {
			showCurrencyDialog();
		} else if (v.getId() == unnamed.ResourceIds.container_format) {
			showDateFormatDialog();
		}
	}

	public void showLanguageDialog() {
		ArrayList<Languages> languagesList = Languages.getAll();
		LanguageListAdapter adapter = new LanguageListAdapter(this, languagesList, this);

		languageDialog = new ActionSheetDialog(this, adapter);

		Window dialogWindow = languageDialog.getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		layoutParams.width = this.getResources().getDisplayMetrics().widthPixels;
		layoutParams.gravity = Gravity.BOTTOM;
		// Remove background dim
		layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		dialogWindow.setAttributes(layoutParams);

		languageDialog.show();
		languageDialog.setCanceledOnTouchOutside(false);
	}

	public void showCurrencyDialog() {
		isCurrencyDialogShowing = true;
		
		ArrayList<Currency> currenciesList = Currency.getCommonCurrencies();
		CurrencyListAdapter adapter = new CurrencyListAdapter(this, currenciesList, this);

		currencyDialog = new ActionSheetDialog(this, adapter);

		Window dialogWindow = currencyDialog.getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		layoutParams.width = this.getResources().getDisplayMetrics().widthPixels;
		layoutParams.gravity = Gravity.BOTTOM;
		// Remove background dim
		layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		dialogWindow.setAttributes(layoutParams);

		currencyDialog.show();
		currencyDialog.setCanceledOnTouchOutside(false);
		
		// Close this screen after the dialog is dismissed while the help step is STEP2_NEW
		currencyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (AppPreferences.getHelpStep(ActivityRegion.this) == HelpStep.STEP2_NEW) {
					// Close the region activity after a short delay
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 800);
				}
			}
		});
	}

	public void showDateFormatDialog() {
		ArrayList<DateFormat> formatsList = DateFormat.getAll();
		DateFormatListAdapter adapter = new DateFormatListAdapter(this, formatsList, this);

		dateFormatDialog = new ActionSheetDialog(this, adapter);

		Window dialogWindow = dateFormatDialog.getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		layoutParams.width = this.getResources().getDisplayMetrics().widthPixels;
		layoutParams.gravity = Gravity.BOTTOM;
		// Remove background dim
		layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		dialogWindow.setAttributes(layoutParams);

		dateFormatDialog.show();
		dateFormatDialog.setCanceledOnTouchOutside(false);
	}

	// LanguageListAdapter.OnLanguageSelectedListener
	@Override
	public void onLanguageSelected(Languages language) {
		setLanguage(language);
		recreate();
		if (languageDialog != null) {
			languageDialog.dismiss();
		}
	}

	// DateFormatListAdapter.OnDateFormatSelectedListener
	@Override
	public void onDateFormatSelected(DateFormat df) {
		setDateFormat(df);
		AppPreferences.setDateFormatChanged(ActivityRegion.this, true);
		if (dateFormatDialog != null) {
			dateFormatDialog.dismiss();
		}
	}

	// CurrencyListAdapter.OnCurrencySelectedListener
	@Override
	public void onCurrencySelected(Currency currency) {
		setCurrency(currency);
		if (currencyDialog != null) {
			currencyDialog.dismiss();
		}
	}
}
