/*
 * Shows the saved items for one currency as a searchable paged list and returns a picked item to
 * the caller. The currency comes from the now_item_currency extra, or else the default region
 * currency. A LiveData query from ItemsDataRepository feeds updateList, which switches the
 * empty-state views and rebuilds the adapter; each search swaps in a new query after detaching the
 * old one's observers. Picking an item runs selectItem, which refuses items already in the
 * caller's now_item_added_list and otherwise returns the item as LineItem JSON under
 * returned_item. The add button opens ActivityAddItem and forwards a newly created item back the
 * same way.
 */
package com.cyvitia.zintego;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.zintego.data.ItemsDataRepository;
import com.cyvitia.zintego.data.ItemsEntity;
import com.cyvitia.zintego.helpers.Currency;
import com.cyvitia.zintego.helpers.Discounts;
import com.cyvitia.zintego.ui.items.ItemsAdapter;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.AppPreferences;
import unnamed.ConfirmDialog;
import androidx.core.content.ContextCompat;
import unnamed.LayoutRes;
import unnamed.LineItem;
import androidx.paging.PagedList;
import unnamed.ResourceIds;
import unnamed.ResultCallback2;
import unnamed.ResultListener;
import unnamed.StringResourceIds;

public class ActivityItems extends BaseActivityRotation implements OnClickListener {
	private Currency currency;
	private ItemsAdapter itemsAdapter;

	private View searchContainer;
	private EditText searchEdit;
	private View focusedView;

	private RecyclerView itemsList;
	private ItemsDataRepository repository;
	/**
	 * Holds the current query. It is replaced on every search, so its observers are removed first
	 * to stop stale results from redrawing the list.
	 */
	private LiveData itemsLiveData;

	/**
	 * Tag for the ActivityAddItem launch, checked again in onActivityResult.
	 */
	private int requestCode = 2001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_items);
		setupEdgeToEdge(findViewById(ResourceIds.container));

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(ActivityItems.this, R.color.purple_700)));
		getSupportActionBar().setDisplayOptions(16);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_clients);
        View customView = getSupportActionBar().getCustomView();
		Toolbar parent = (Toolbar) customView.getParent();
		parent.setContentInsetsAbsolute(0, 0);
		parent.setPadding(0, 0, 0, 0);
		getSupportActionBar().setElevation(0);

		// The same extra-or-default choice is repeated before the first load and before each
		// search, so every query uses the currency of the launching intent.
		if (getIntent().hasExtra("now_item_currency")) {
			currency = Currency.findByCode(getIntent().getExtras().getString("now_item_currency"));
		} else {
			currency = Currency.findByCode(AppPreferences.getDefaultRegionCurrency(ActivityItems.this));
		}

		((TextView) customView.findViewById(ResourceIds.txt_action_title)).setText(getApplicationContext().getResources().getString(StringResourceIds.title_items_currency) + " " + currency.getCode() + "  (" + currency.getSymbol() + ")");

		searchEdit = customView.findViewById(ResourceIds.edit_search);
		searchContainer = customView.findViewById(ResourceIds.search_edit_container);
		searchContainer.setOnClickListener(new OnClickListener() {

            @Override
			public void onClick(View v) {
				searchEdit.requestFocus();
				showKeyboardFor(searchEdit);
			}
		});
		customView.findViewById(ResourceIds.btn_search).setOnClickListener(new OnClickListener() {

            @Override
			public void onClick(View v) {
				searchContainer.setVisibility(View.VISIBLE);
				searchEdit.requestFocus();
				// Clearing the text fires onTextChanged, which reruns searchItems with an empty
				// term.
				searchEdit.setText("");
				showKeyboardFor(searchEdit);
			}
		});
		customView.findViewById(ResourceIds.btn_back).setOnClickListener(new OnClickListener() {

            @Override
			public void onClick(View v) {
				cancelAndFinish();
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke starts a fresh query, with no delay or batching between
				// characters.
				searchItems(s + "");
			}

            @Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// nothing
			}

            @Override
			public void afterTextChanged(Editable s) {
				// nothing
			}
		});
		customView.findViewById(ResourceIds.btn_close).setOnClickListener(new OnClickListener() {

            @Override
			public void onClick(View v) {
				// Hiding the container also changes which empty-state pair updateList shows when
				// nothing matches.
				searchContainer.setVisibility(View.GONE);
				hideKeyboard();
				searchItems("");
			}
		});

		itemsList = findViewById(ResourceIds.recycler_view_items);
		repository = ItemsDataRepository.getInstance(this);
		
		if (getIntent().hasExtra("now_item_currency")) {
			currency = Currency.findByCode(getIntent().getExtras().getString("now_item_currency"));
		} else {
			currency = Currency.findByCode(AppPreferences.getDefaultRegionCurrency(ActivityItems.this));
		}

		// The observer is tied to this activity's lifecycle, so LiveData stops delivering once the
		// activity is destroyed.
		itemsLiveData = repository.getAllItemsCurrency(currency.getCode());
		itemsLiveData.observe(this, new ResultListener() {

            @Override
			public void onChanged(Object result) {
				updateList((PagedList) result);
			}
		});

		ImageView fab = findViewById(ResourceIds.fab);
		fab.setOnClickListener(new OnClickListener() {

            @Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - lastClickTime < 600
                        && SystemClock.elapsedRealtime() > lastClickTime)
					return;
				lastClickTime = SystemClock.elapsedRealtime();

				// When ensurePurchaseDialog returns true, the add screen is not opened.
				if (ZintegoApplication.ensurePurchaseDialog(ActivityItems.this))
					return;

				hideKeyboard();
				Intent i = new Intent(ActivityItems.this, ActivityAddItem.class);
				i.putExtra("is_small_preview_of_item", false);
				i.putExtra("is_preview_of_item_ready_to_delete", false);
				i.putExtra("is_preview_of_item_ready_to_search", false);
				if (currency != null) i.putExtra("now_item_currency", currency.getCode());
				// The outcome comes back through onActivityResult under requestCode 2001.
				startActivityForResult(i, requestCode);
			}
		});
	}

	private void updateList(PagedList result) {
		// When there are results, both empty-state pairs are hidden. When there are none, the
		// search pair shows while the search bar is visible, and the general pair shows otherwise.
		if (result.size() > 0) {
			findViewById(ResourceIds.section_label).setVisibility(View.GONE);
			findViewById(ResourceIds.imageView).setVisibility(View.GONE);
			findViewById(ResourceIds.section_label_search).setVisibility(View.GONE);
			findViewById(ResourceIds.imageView_search).setVisibility(View.GONE);
		} else {
			if (searchContainer.getVisibility() == View.VISIBLE) {
				findViewById(ResourceIds.section_label_search).setVisibility(View.VISIBLE);
				findViewById(ResourceIds.imageView_search).setVisibility(View.VISIBLE);
				findViewById(ResourceIds.section_label).setVisibility(View.GONE);
				findViewById(ResourceIds.imageView).setVisibility(View.GONE);
			} else {
				findViewById(ResourceIds.section_label_search).setVisibility(View.GONE);
				findViewById(ResourceIds.imageView_search).setVisibility(View.GONE);
				findViewById(ResourceIds.section_label).setVisibility(View.VISIBLE);
				findViewById(ResourceIds.imageView).setVisibility(View.VISIBLE);
			}
		}

		// A new adapter and layout manager are built on every update. The first listener picks an
		// item; the second ignores clicks.
		itemsAdapter = new ItemsAdapter(new ItemsAdapter.ItemClickListener() {

			@Override
			public void onItemClick(long id) {
				ActivityItems.this.selectItem(id);
			}
		}, new ItemsAdapter.ItemClickListener() {

			@Override
			public void onItemClick(long id) {
				// do nothing
			}
		});
		itemsAdapter.submitList(result);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		itemsList.setLayoutManager(layoutManager);
		itemsList.setAdapter(itemsAdapter);
		itemsList.invalidate();
	}
	
	private void cancelAndFinish() {
		Intent returnIntent = new Intent();
		setResult(Activity.RESULT_CANCELED, returnIntent);
		finish();
	}
	
	private void hideKeyboard() {
		if (focusedView != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
		}
	}

	private void showKeyboardFor (EditText focusedEditText) {
		focusedView = focusedEditText;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(focusedEditText, InputMethodManager.SHOW_IMPLICIT);
		focusedEditText.setPressed(true);
		focusedEditText.setSelection(focusedEditText.getText().length());
	}


	@Override
	public void onBackPressed() {
		cancelAndFinish();
	}
	
	private void searchItems(String inText) {
		if (itemsLiveData != null) {
			// Detaching the previous query first keeps its later results from reaching updateList
			// once the new query is in place.
			itemsLiveData.removeObservers(ActivityItems.this);
		}
		if (getIntent().hasExtra("now_item_currency")) {
			currency = Currency.findByCode(getIntent().getExtras().getString("now_item_currency"));
		} else {
			currency = Currency.findByCode(AppPreferences.getDefaultRegionCurrency(ActivityItems.this));
		}
		// The term is wrapped in percent signs, the SQL LIKE wildcard, so "pen" becomes "%pen%"
		// and an empty term becomes "%%".
		itemsLiveData = repository.getAllSearchCurrency(
				"%" + inText + "%", currency.getCode());
		itemsLiveData.observe(this, new ResultListener() {

			@Override
			public void onChanged(Object result) {
				updateList((PagedList) result);
			}
		});
	}
	
	/**
	 * Shared timestamp for the add button's 600 ms double-tap guard; only accepted taps update it.
	 */
	private long lastClickTime = 0;
	
	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Checks the picked id against the caller's already added line items, then either returns the
	 * item or explains why it cannot be added.
	 */
	void selectItem(long id) {
		boolean exists = false;
		boolean type = false;

		// check if item already exist in list
		if (getIntent().hasExtra("now_item_added_list")) {
			// type only selects the wording of the duplicate message: the invoice text when
			// now_item_is_from_invoice_or_estimate is present, the estimate text otherwise.
			type = getIntent().hasExtra("now_item_is_from_invoice_or_estimate");
			JSONArray jsonAddedArray = new JSONArray();
			try {
				if (getIntent().getExtras().getString("now_item_added_list") != null) {
					try {
						// If the list text cannot be parsed, the array stays empty, no duplicate
						// is found and the item is returned.
						jsonAddedArray = new JSONArray(getIntent().getExtras().getString("now_item_added_list"));
					} catch (Exception e) {
						// nothing
					}
					// Every entry is scanned, and a match on any one sets exists. Entries that
					// LineItem.fromJson cannot build are skipped, but a non-object entry throws
					// JSONException, which ends the scan with exists as found so far.
					for (int i = 0; i < jsonAddedArray.length(); i++) {
						LineItem li = LineItem.fromJson(jsonAddedArray.getJSONObject(i));
						if (li != null) {
							if (id == li.getId()) {
								exists = true;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (!exists) {
			Intent returnIntent = new Intent();
			// Cost and quantity are stored as text and parsed here. Double.parseDouble throws on a
			// non-numeric value, and this method does not catch it.
			ItemsEntity itemsEntity = repository.loadItems(id);
			LineItem li = new LineItem(itemsEntity.getId(),
					itemsEntity.getDescription(),
					Double.parseDouble(itemsEntity.getCost()),
					Double.parseDouble(itemsEntity.getQuantity()),
					Discounts.fromString(itemsEntity.getDiscounts()),
					itemsEntity.getDiscountPercent(),
					Currency.findByCode(itemsEntity.getCurrency()),
					itemsEntity.getSwitcher(),
					itemsEntity.getTotalCost(),
					itemsEntity.getNotes(),
					itemsEntity.getTaxPercent());

			// The item travels as a JSON string under returned_item, with RESULT_OK.
			returnIntent.putExtra("returned_item", li.toJson().toString());
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
		} else {
			final ConfirmDialog d = new ConfirmDialog(ActivityItems.this);
			Window win = d.getWindow();
			WindowManager.LayoutParams windowParams = win.getAttributes();
			windowParams.flags &= (~WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			win.setAttributes(windowParams);
			// The single button's callback returns false and does nothing else, and this screen
			// stays open for another pick.
			d.setOnButtonCallback(new ResultCallback2() {
                @Override
				public boolean onResult(String arg0) {
					return false;
				}
			});
			d.setTitleText(getApplicationContext().getString(StringResourceIds.dialog_fix_title));
			if (type) {
				d.setMessageText(getApplicationContext().getString(StringResourceIds.dialog_item_already_invoice));
			} else {
				d.setMessageText(getApplicationContext().getString(StringResourceIds.dialog_item_already_estimate));
			}
			d.setButtonText(getApplicationContext().getString(StringResourceIds.dialog_fix_btn));
			d.show();
			d.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply carrying returned_item and no is_operation_cancelled flag is
		// forwarded. Anything else leaves this list open.
		if (requestCode == this.requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				if (data.hasExtra("returned_item")) {
					if (!data.hasExtra("is_operation_cancelled")) {
						Intent returnIntent = new Intent();
						returnIntent.putExtra("returned_item", data.getExtras().getString("returned_item"));
						// The new item is passed on with result code 1, not the RESULT_OK (-1)
						// that selectItem uses.
						setResult(1, returnIntent);
						finish();
					}
				}
			}
		}
	}
}
