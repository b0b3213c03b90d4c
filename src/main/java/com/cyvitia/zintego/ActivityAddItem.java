/*
 * Lets the user enter a description, cost, quantity, optional discount, optional tax rate and
 * notes for one item, and shows a live line total. On confirm it writes the item to the catalogue
 * repository and returns it to the caller as LineItem JSON. onCreate reads the intent extras,
 * wires the listeners and calls refreshViews; each edit of a watched field runs refreshTotal,
 * which goes through lineTotal and parse. saveItem runs validate first and stops with a message
 * dialog if that returns text; otherwise it inserts or updates the item and finishes.
 * itemsEntityId, discountType and currencyCode are the state kept across recreation, and
 * dialogShowing is shared by the confirm and message dialogs so that only one of them is open.
 */
package com.cyvitia.zintego;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cyvitia.zintego.data.ItemsDataRepository;
import com.cyvitia.zintego.data.ItemsEntity;
import com.cyvitia.zintego.helpers.Currency;
import com.cyvitia.zintego.helpers.Discounts;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.AmountFormatter;
import unnamed.AppPreferences;
import unnamed.ConfirmDialog;
import androidx.core.content.ContextCompat;
import unnamed.LayoutRes;
import unnamed.LineItem;
import unnamed.ResourceIds;
import unnamed.ResultCallback2;
import unnamed.StringResourceIds;

/**
 * Item editor. From the items tab (is_small_preview_of_item) it adds or edits a catalogue item;
 * from an invoice or estimate it edits one line and returns it as "returned_item" (LineItem
 * JSON). Either way the item is written to the catalogue, which is where documents take item
 * prices from. With is_preview_of_item_ready_to_delete a delete button hides the catalogue item,
 * or, for a document line, answers "is_preview_of_item_ready_to_delete" so the line is removed.
 */
public class ActivityAddItem extends BaseActivityRotation {

    private EditText descriptionField;
    private EditText costField;
    private EditText quantityField;
    private EditText discountField;
    private EditText taxField;
    private EditText notesField;
    private Switch taxableSwitch;
    private TextView discountTypeText;
    private TextView totalText;

    /**
     * Starts as NO so the discount row is hidden. It changes only through the popup in
     * chooseDiscountType, a loaded line or restored state.
     */
    private Discounts discountType = Discounts.NO;
    /**
     * Code passed to Currency.findByCode for the symbol and stored with the item. It comes from
     * now_item_currency, else from the default region currency, and after recreation the saved
     * value wins.
     */
    private String currencyCode;
    /**
     * Catalogue item being edited; -1 for a new one.
     */
    private long itemsEntityId = -1;
    /**
     * True when opened from the items tab. It decides whether item_to_open_id is read and whether
     * deleting hides the catalogue item.
     */
    private boolean fromCatalogue;
    /**
     * Read from the intent only; it shows or hides btn_remove.
     */
    private boolean canDelete;
    /**
     * Guard shared by confirmDelete and showMessage and cleared in each dialog's callbacks, so a
     * second dialog is refused while one is open.
     */
    private boolean dialogShowing;
    /**
     * elapsedRealtime of the last accepted save, in milliseconds; 0 lets the first save through.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_add_item);
        setupEdgeToEdge(findViewById(ResourceIds.container));

        Intent intent = getIntent();
        fromCatalogue = intent.getBooleanExtra("is_small_preview_of_item", false);
        canDelete = intent.getBooleanExtra("is_preview_of_item_ready_to_delete", false);

        descriptionField = findViewById(ResourceIds.add_item_description);
        costField = findViewById(ResourceIds.add_item_cost);
        quantityField = findViewById(ResourceIds.add_item_quantity);
        discountField = findViewById(ResourceIds.item_discount_value);
        taxField = findViewById(ResourceIds.item_tax_value);
        notesField = findViewById(ResourceIds.item_details);
        taxableSwitch = findViewById(ResourceIds.item_switch_tax);
        discountTypeText = findViewById(ResourceIds.item_discount_type);
        totalText = findViewById(ResourceIds.item_txt_total);

        currencyCode = intent.hasExtra("now_item_currency") ? intent.getStringExtra("now_item_currency")
                : AppPreferences.getDefaultRegionCurrency(this);
        // The default switch state is the last value saveItem stored. A loaded line or restored
        // view state overrides it.
        taxableSwitch.setChecked(AppPreferences.isItemTaxableDefault(this));
        // A new item starts with quantity 1; fillFromLine replaces it when a line was passed in.
        quantityField.setText("1");

        // A line is loaded only on a fresh start. After recreation the EditText and Switch
        // contents come back through the views' own saved state, so only the three fields not held
        // by views are read from the bundle.
        if (savedInstanceState == null && intent.hasExtra("returned_item")) {
            fillFromLine(intent.getStringExtra("returned_item"));
        } else if (savedInstanceState != null) {
            itemsEntityId = savedInstanceState.getLong("mItemsEntityId", -1);
            discountType = Discounts.fromString(savedInstanceState.getString("mDiscountType"));
            currencyCode = savedInstanceState.getString("mCurrency", currencyCode);
        }
        // Opening a catalogue item by id takes precedence over any id read from a line or from the
        // bundle.
        if (fromCatalogue && intent.hasExtra("item_to_open_id")) {
            itemsEntityId = intent.getLongExtra("item_to_open_id", -1);
        }

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_item);
        getSupportActionBar().setElevation(0);
        View custom = getSupportActionBar().getCustomView();
        Toolbar parent = (Toolbar) custom.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);
        TextView title = custom.findViewById(ResourceIds.txt_action_title);
        // The title differs between editing a passed-in line and starting a blank editor.
        title.setText(intent.hasExtra("returned_item") ? StringResourceIds.add_item_title : StringResourceIds.add_item_title_new);
        // btn_back saves and returns, btn_no leaves without saving, as in the other editors.
        custom.findViewById(ResourceIds.btn_back).setOnClickListener(v -> saveItem());
        custom.findViewById(ResourceIds.btn_no).setOnClickListener(v -> cancel());

        View deleteButton = findViewById(ResourceIds.btn_remove);
        // The button is visible only when the caller allowed deletion, and confirmDelete asks
        // before deleteItem runs.
        deleteButton.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(v -> confirmDelete());

        discountTypeText.setOnClickListener(this::chooseDiscountType);
        // Toggling tax shows or hides the tax-rate row through refreshViews.
        taxableSwitch.setOnCheckedChangeListener((CompoundButton b, boolean checked) -> refreshViews());

        // One watcher serves all four watched fields: any edit hides the missing-description hint
        // and recomputes the total. Tax and notes are not watched because lineTotal does not use
        // them.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                findViewById(ResourceIds.add_item_description_required).setVisibility(View.GONE);
                refreshTotal();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        descriptionField.addTextChangedListener(watcher);
        costField.addTextChangedListener(watcher);
        quantityField.addTextChangedListener(watcher);
        discountField.addTextChangedListener(watcher);

        // Applies the discount type, tax visibility and currency placement once fields and state
        // are set, and shows the first total.
        refreshViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only state not kept in views is saved, under the keys that onCreate reads back.
        outState.putLong("mItemsEntityId", itemsEntityId);
        outState.putString("mDiscountType", discountType.toString());
        outState.putString("mCurrency", currencyCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back tries to save. If validation fails, the message dialog appears and the screen stays
        // open; leaving without saving goes only through btn_no.
        saveItem();
    }

    /**
     * Copies a LineItem's values into the fields and state, passing price and quantity through
     * plain so whole numbers show without a fraction. A malformed string is logged and leaves
     * whatever fields were filled so far.
     */
    private void fillFromLine(String json) {
        try {
            LineItem item = LineItem.fromJson(new JSONObject(json));
            itemsEntityId = item.getItemsEntityId();
            descriptionField.setText(item.getDescription());
            costField.setText(plain(item.getPrice()));
            quantityField.setText(plain(item.getQuantity()));
            discountType = item.getDiscountType();
            discountField.setText(item.getDiscountAmount());
            taxableSwitch.setChecked(item.isTaxable());
            taxField.setText(item.getTaxRate());
            notesField.setText(item.getNotes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whole values print without the fraction, so 3.0 becomes "3", while 2.5 stays "2.5".
     */
    private static String plain(double value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    /**
     * Reads a field as a number and accepts a comma as the decimal separator, so "1,5" gives 1.5.
     * Empty text gives fallback and non-numeric text gives NaN, so callers choose by their
     * fallback whether missing counts as invalid.
     */
    private static double parse(EditText field, double fallback) {
        try {
            String text = field.getText().toString().trim().replace(',', '.');
            if (text.length() == 0) return fallback;
            return Double.parseDouble(text);
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    private void chooseDiscountType(View anchor) {
        // Menu item ids are indexes into all, so the click handler maps an id straight back to its
        // Discounts value.
        PopupMenu popup = new PopupMenu(this, anchor);
        final ArrayList<Discounts> all = Discounts.getAll();
        for (int i = 0; i < all.size(); i++) {
            popup.getMenu().add(Menu.NONE, i, i, all.get(i).getResId());
        }
        popup.setOnMenuItemClickListener((MenuItem menuItem) -> {
            discountType = all.get(menuItem.getItemId());
            refreshViews();
            return true;
        });
        popup.show();
    }

    /**
     * Brings the views in line with discountType, the tax switch and currencyCode, then recomputes
     * the total. The discount value row is hidden for NO, and the percent sign shows only for
     * PERCENT.
     */
    private void refreshViews() {
        discountTypeText.setText(discountType.getResId());
        findViewById(ResourceIds.item_container_value).setVisibility(discountType == Discounts.NO ? View.GONE : View.VISIBLE);
        findViewById(ResourceIds.percent_symbol).setVisibility(discountType == Discounts.PERCENT ? View.VISIBLE : View.GONE);
        findViewById(ResourceIds.item_container_tax).setVisibility(taxableSwitch.isChecked() ? View.VISIBLE : View.GONE);

        // In a Russian locale the symbol goes after the amount, in the right-hand labels;
        // otherwise it goes before the amount. The other label of each pair is blanked.
        String symbol = Currency.findByCode(currencyCode).getSymbol();
        boolean after = Currency.isRussianLocale(this);
        ((TextView) findViewById(ResourceIds.add_item_cost_currency)).setText(after ? symbol : "");
        ((TextView) findViewById(ResourceIds.add_item_cost_currency_left)).setText(after ? "" : symbol);
        ((TextView) findViewById(ResourceIds.add_item_cost_currency_total)).setText(after ? symbol : "");
        ((TextView) findViewById(ResourceIds.add_item_cost_currency_total_left)).setText(after ? "" : symbol);
        refreshTotal();
    }

    /**
     * Line total as the document totals count it: cost × quantity (rounded), less a percentage of
     * it or a fixed amount.
     */
    private double lineTotal() {
        // Empty cost counts as 0 and empty quantity as 1 so a total shows while typing; any
        // unparsable field gives NaN, and the total goes blank.
        double cost = parse(costField, 0);
        double quantity = parse(quantityField, 1);
        double discount = discountType == Discounts.NO ? 0 : parse(discountField, 0);
        if (Double.isNaN(cost) || Double.isNaN(quantity) || Double.isNaN(discount)) return Double.NaN;
        // Example: cost 20 and quantity 3 give 60. A 25 percent discount takes 15 off, leaving 45,
        // and a fixed discount of 5 leaves 55.
        double line = AmountFormatter.round(cost * quantity);
        if (discountType == Discounts.PERCENT) {
            line -= AmountFormatter.round(line * discount / 100);
        } else if (discountType == Discounts.FIX) {
            line -= discount;
        }
        return AmountFormatter.round(line);
    }

    private void refreshTotal() {
        double total = lineTotal();
        // The US locale keeps a dot as the decimal separator, so 45 shows as "45.00"; NaN shows
        // nothing.
        totalText.setText(Double.isNaN(total) ? "" : String.format(Locale.US, "%.2f", total));
    }

    /**
     * Numbered list of input problems; empty when the item can be saved.
     */
    private String validate() {
        // Each failed rule adds one message, and the loop below numbers them; a missing
        // description plus quantity 0 give "1. …" and "2. …" on separate lines.
        ArrayList<String> errors = new ArrayList<>();
        if (descriptionField.getText().toString().trim().length() == 0) {
            findViewById(ResourceIds.add_item_description_required).setVisibility(View.VISIBLE);
            errors.add(getString(StringResourceIds.dialog_error_name_item));
        }
        // With NaN as fallback an empty cost also reads as NaN, so emptiness is checked first to
        // pick the empty-cost message over the invalid-number one. A number must lie from 0 up to
        // 1.0E12 inclusive.
        double cost = parse(costField, Double.NaN);
        if (costField.getText().toString().trim().length() == 0) {
            errors.add(getString(StringResourceIds.dialog_error_cost_item));
        } else if (Double.isNaN(cost)) {
            errors.add(getString(StringResourceIds.dialog_error_cost_item3));
        } else if (cost < 0) {
            errors.add(getString(StringResourceIds.dialog_error_cost_item4));
        } else if (cost > 1.0E12) {
            errors.add(getString(StringResourceIds.dialog_error_cost_item2));
        }
        // Quantity must be a number above zero, so an empty field is rejected here.
        double quantity = parse(quantityField, Double.NaN);
        if (Double.isNaN(quantity) || quantity <= 0) {
            errors.add(getString(StringResourceIds.dialog_error_quantity_item));
        }
        // The discount value is checked only when a type is chosen. A percentage must be 0 to 100.
        // A fixed amount must be 0 up to cost × quantity, checked only when both parsed: cost 10
        // and quantity 2 allow at most 20.
        if (discountType != Discounts.NO) {
            double discount = parse(discountField, 0);
            if (discountType == Discounts.PERCENT && (Double.isNaN(discount) || discount < 0 || discount > 100)) {
                errors.add(getString(StringResourceIds.dialog_error_percent_item_discount));
            } else if (discountType == Discounts.FIX && !Double.isNaN(cost) && !Double.isNaN(quantity)
                    && (Double.isNaN(discount) || discount < 0 || discount > cost * quantity)) {
                errors.add(getString(StringResourceIds.dialog_error_percent_item_discount_fix));
            }
        }
        // The tax rate is checked only while taxable is on, with empty counting as 0, and it must
        // be 0 to 100.
        if (taxableSwitch.isChecked()) {
            double tax = parse(taxField, 0);
            if (Double.isNaN(tax) || tax < 0 || tax > 100) {
                errors.add(getString(StringResourceIds.dialog_error_percent_item_tax));
            }
        }
        String msg = "";
        for (int i = 0; i < errors.size(); i++) {
            if (msg.length() > 0) msg += "\n";
            msg += (i + 1) + ". " + errors.get(i);
        }
        return msg;
    }

    /**
     * Trimmed text with commas turned into dots, the form in which numeric values are stored and
     * returned.
     */
    private static String text(EditText field) {
        return field.getText().toString().trim().replace(',', '.');
    }

    /**
     * Writes the item to the catalogue (insert, or update of the item the line or tab refers to)
     * and returns it as a line.
     */
    private void saveItem() {
        // A save within 600 ms of the last accepted one is ignored. The time is recorded even when
        // validation then fails.
        if (SystemClock.elapsedRealtime() - lastClickTime < 600 && SystemClock.elapsedRealtime() > lastClickTime) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        String errors = validate();
        if (errors.length() > 0) {
            showMessage(getString(StringResourceIds.dialog_title_data), errors);
            return;
        }

        String description = descriptionField.getText().toString().trim();
        String cost = text(costField);
        String quantity = text(quantityField).length() > 0 ? text(quantityField) : "1";
        // Discount and tax values are stored as empty strings while their option is off.
        String discountValue = discountType == Discounts.NO ? "" : text(discountField);
        boolean taxable = taxableSwitch.isChecked();
        String taxPercent = taxable ? text(taxField) : "";
        String notes = notesField.getText().toString();
        // The stored and returned total is the same US-formatted figure the screen shows.
        String total = String.format(Locale.US, "%.2f", lineTotal());

        ItemsDataRepository repository = ItemsDataRepository.getInstance(this);
        // An id of 0 or less, or an id the repository does not return, leads to an insert. An
        // update keeps the item's id and hidden flag.
        ItemsEntity existing = itemsEntityId > 0 ? repository.loadItems(itemsEntityId) : null;
        if (existing != null) {
            repository.update(new ItemsEntity(existing.getId(), description, cost, quantity, discountType.toString(),
                    discountValue, taxPercent, taxable, total, currencyCode, notes, existing.getHidden()));
        } else {
            // The new id is kept so the returned line points at the inserted catalogue item.
            itemsEntityId = repository.insert(new ItemsEntity(description, cost, quantity, discountType.toString(),
                    discountValue, taxPercent, taxable, total, currencyCode, notes, false));
        }
        // Marks the items list as changed and remembers the taxable choice as the default for the
        // next new item.
        AppPreferences.setWasChangedItems(this, true);
        AppPreferences.setIsItemTaxableDefault(this, taxable);

        // Cost and quantity passed validate, so parsing them here succeeds.
        LineItem line = new LineItem(itemsEntityId, description, Double.parseDouble(cost), Double.parseDouble(quantity),
                discountType, discountValue, Currency.findByCode(currencyCode), taxable, total, notes, taxPercent);
        Intent result = new Intent();
        result.putExtra("returned_item", line.toJson().toString());
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Leaves without writing anything; the caller gets RESULT_CANCELED with is_operation_cancelled
     * set.
     */
    private void cancel() {
        Intent result = new Intent();
        result.putExtra("is_operation_cancelled", true);
        setResult(RESULT_CANCELED, result);
        finish();
    }

    private void confirmDelete() {
        // Refuses while another dialog from this screen is open.
        if (dialogShowing) return;
        dialogShowing = true;
        ConfirmDialog dialog = new ConfirmDialog(this);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Clearing the dim flag keeps the screen behind the dialog from being darkened.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);
        // Either button clears dialogShowing; only the positive one goes on to deleteItem.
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
                deleteItem();
                return false;
            }
        });
        dialog.setTitleText(getString(StringResourceIds.dialog_delete_title));
        dialog.setMessageText(getString(StringResourceIds.dialog_delete_text_item));
        dialog.setPositiveText(getString(StringResourceIds.dialog_yes));
        dialog.setNegativeText(getString(StringResourceIds.dialog_no));
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * A catalogue item is hidden, not removed, so documents that use it still find it. A document
     * line is removed by the caller.
     */
    private void deleteItem() {
        // A catalogue item that was never saved has nothing to hide, so an error message shows and
        // the screen stays open.
        if (fromCatalogue) {
            if (itemsEntityId <= 0) {
                showMessage(getString(StringResourceIds.dialog_title_data), getString(StringResourceIds.dialog_error_delete_item));
                return;
            }
            ItemsDataRepository.getInstance(this).hideItems(itemsEntityId);
            // Hiding marks the items list as changed, as a save does.
            AppPreferences.setWasChangedItems(this, true);
        }
        // Both cases answer with the same flag. For a document line nothing is written here, and
        // the caller drops the line.
        Intent result = new Intent();
        result.putExtra("is_preview_of_item_ready_to_delete", true);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Single-button message dialog used for validation errors and the delete error. Nothing is
     * shown if a dialog is already open.
     */
    private void showMessage(String title, String message) {
        if (dialogShowing) return;
        dialogShowing = true;
        ConfirmDialog dialog = new ConfirmDialog(this);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);
        dialog.setResultCallback(new ResultCallback2() {
            @Override
            public boolean onResult(String s) {
                dialogShowing = false;
                return false;
            }
        });
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButtonText(getString(StringResourceIds.dialog_close));
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }
}
