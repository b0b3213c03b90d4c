/*
 * Drives the estimate editing screen. It renders the estimate held in AddEditModel, where items,
 * photos and payments are JSON array strings and client and business are JSON object strings, and
 * it opens a separate activity for each section with startActivityForResult. onActivityResult
 * writes each returned value back into the model, rebuilds the affected list or text, reruns the
 * totals where amounts change, and ends with saveState. recalculateTotals and updatePaymentsTotals
 * share totalAmount and paymentsTotal to show the balance due. itemsArray and selectedItemIndex
 * decide whether an item editor result replaces, appends or deletes. onCreateView must obtain the
 * model and bind every view before any refresh method runs, because each refresh reads the model
 * and writes to those views.
 */
package com.cyvitia.zintego.ui.estimates.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.zintego.ActivityAddAdditionalDetails;
import com.cyvitia.zintego.ActivityAddClient;
import com.cyvitia.zintego.ActivityAddDiscount;
import com.cyvitia.zintego.ActivityAddEstimate;
import com.cyvitia.zintego.ActivityAddInstructions;
import com.cyvitia.zintego.ActivityAddItem;
import com.cyvitia.zintego.ActivityAddPayments;
import com.cyvitia.zintego.ActivityAddPhoto;
import com.cyvitia.zintego.ActivityAddSignature;
import com.cyvitia.zintego.ActivityAddTax;
import com.cyvitia.zintego.ActivityClients;
import com.cyvitia.zintego.ActivityEstimateNumber;
import com.cyvitia.zintego.ActivityItems;
import com.cyvitia.zintego.BusinessInfoActivity;
import com.cyvitia.zintego.ZintegoApplication;
import com.cyvitia.zintego.data.BusinessEntity;
import com.cyvitia.zintego.data.ClientDataRepository;
import com.cyvitia.zintego.data.ClientEntity;
import com.cyvitia.zintego.data.EstimateEntity;
import com.cyvitia.zintego.data.ItemsDataRepository;
import com.cyvitia.zintego.helpers.Currency;
import com.cyvitia.zintego.helpers.DateFormat;
import com.cyvitia.zintego.helpers.DialogEvents;
import com.cyvitia.zintego.helpers.Discounts;
import com.cyvitia.zintego.helpers.Taxes;
import com.cyvitia.zintego.views.CustomTextView;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AmountFormatter;
import unnamed.AppPreferences;
import unnamed.ActionSheetDialog;
import unnamed.ChoiceAdapter;
import unnamed.DimenUtils;
import com.cyvitia.zintego.R;
import unnamed.ItemsAdapter;
import unnamed.LayoutRes;
import unnamed.LineItem;
import unnamed.Payment;
import unnamed.PhotoItem;
import unnamed.PhotosAdapter;
import unnamed.ResourceIds;
import unnamed.ResultListener;
import unnamed.StringResourceIds;
import unnamed.ViewModelFactory;

/**
 * Acts as the click and long-click listener for its own containers, the listener for the item and
 * photo adapters, and the listener for the choice sheet, so all user actions on the screen come
 * back through this one class.
 */
public class AddEditFragment extends Fragment
        implements View.OnClickListener, ItemsAdapter.ItemListener, PhotosAdapter.PhotoListener
        , View.OnLongClickListener, ChoiceAdapter.ChoiceListener {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
     * editor returned. Each block there tests one code, so the values must stay distinct from one
     * another.
     */
    private int clientRequest = 2001;
    private int invoiceRequest = 2002;
    private int discountRequest = 2003;
    private int taxRequest = 2004;
    private int paymentsRequest = 2005;
    private int itemRequest = 2006;
    private int itemsPickRequest = 2010;
    private int notesRequest = 2007;
    private int photoRequest = 2008;
    private int signatureRequest = 2009;
    private int instructionsRequest = 2012;
    private int businessRequest = 2014;

    /**
     * Created once in onCreateView and handed again to the recyclers on every refreshItems and
     * refreshPhotos call, which replace only the adapters.
     */
    private LinearLayoutManager itemsLayoutManager;
    private LinearLayoutManager photosLayoutManager;

    private TextView invoiceNumText;
    private TextView payInfoText;
    private TextView notesText;
    private TextView paymentsText;

    /**
     * Made visible by refreshPhotos when the estimate has no photos.
     */
    private ImageView addPhotoImage;
    private ImageView addPhotoImage1;
    private ImageView addPhotoImage2;
    private ImageView addPhotoImage3;
    private ImageView totalView;
    private ImageView discountView;

    private TextView dateText;
    private TextView clientText;
    private TextView markText;
    private TextView subtotalText;
    private TextView balanceDueText;
    private TextView totalText;
    private TextView discountLabel;
    private TextView discountValueText;
    private TextView taxLabel;
    private TextView taxBottomText;
    private View taxContainer;
    private TextView taxValueText;

    private CustomTextView companyNameText;

    private RecyclerView recyclerItems;
    private RecyclerView recyclerPhotos;

    private ItemsAdapter itemsAdapter;
    private PhotosAdapter photosAdapter;
    /**
     * Working copy of the model's item list. Edits change this array by index and then serialize
     * it back with setItemsList, and refreshItems rebuilds it from the model afterwards.
     */
    private JSONArray itemsArray;
    private FrameLayout itemsContainer;

    /**
     * Sum of the payment amounts, set by updatePaymentsTotals. totalAmount is the rounded grand
     * total from recalculateTotals. Whichever method runs later subtracts one from the other to
     * produce the balance due.
     */
    private double paymentsTotal;
    private double totalAmount;

    /**
     * Estimate id read from preferences in onCreateView. onResume reloads the model's strings for
     * it only when the id is positive.
     */
    private long accountId;

    /**
     * The value -1 means the next item editor result is appended. A value of 0 or more names the
     * itemsArray index that a returned item replaces or that a delete removes. onItemClick and
     * onItemLongClick set it, and each use resets it to -1.
     */
    private int selectedItemIndex = -1;
    /**
     * elapsedRealtime of the last accepted tap. onClick, onItemClick and onPhotoClick all share
     * it, so a tap on any of them blocks taps on the others within the window.
     */
    private long lastClickTime = 0;

    private AddEditModel model;

    /**
     * The action sheet shown most recently. onChoiceSelected dismisses it after handling a choice.
     */
    ActionSheetDialog dialog;

    /**
     * Parses the model's item string into itemsArray, gives the recycler a fresh adapter, picks
     * the container background and recomputes totals. A null or empty string leaves itemsArray
     * empty. A parse failure also leaves it as the empty array created first, because the parsed
     * result is assigned only after parsing succeeds.
     */
    private void refreshItems() {
        itemsArray = new JSONArray();
        try{
            if (model.getItemsList() != null && model.getItemsList().length() > 0) {
                JSONArray items = new JSONArray(model.getItemsList());
                itemsArray = items;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter receives the currency and the tax type along with the rows, so a refresh is
        // needed after either of them changes.
        itemsAdapter = new ItemsAdapter(requireContext(), buildItemList(), this,
                model.getmCurrency(requireContext()), model.getTaxType());
        recyclerItems.setLayoutManager(itemsLayoutManager);
        recyclerItems.setAdapter(itemsAdapter);

        // With at least one item the container uses btn_shape_white, and with none it uses
        // btn_shape_white_top.
        if (itemsArray.length() > 0) {
            itemsContainer.setBackground(getResources().getDrawable(R.drawable.btn_shape_white));
        } else {
            itemsContainer.setBackground(getResources().getDrawable(R.drawable.btn_shape_white_top));
        }

        // This call has to follow the itemsArray assignment, because recalculateTotals reads the
        // items through buildItemList.
        recalculateTotals();
    }

    /**
     * Converts each element of itemsArray into a LineItem. An element that is not a JSON object,
     * or for which LineItem.fromJson returns null, is skipped, so the list can be shorter than the
     * array.
     */
    private ArrayList buildItemList() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < itemsArray.length(); i++) {
            try {
                JSONObject itemObject = itemsArray.getJSONObject(i);
                LineItem item = LineItem.fromJson(itemObject);
                if (item != null) {
                    list.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static AddEditFragment newInstance() {
        return new AddEditFragment();
    }

    /**
     * Installs a new photos adapter built from the raw photos string, then shows the add-photo
     * image when the string is null, has one character or fewer (so no parse is tried), or parses
     * to an empty array. For example, "[]" has two characters, parses to an empty array, and shows
     * the image. A parse failure is swallowed and leaves the image as it was.
     */
    private void refreshPhotos() {
        photosAdapter = new PhotosAdapter(requireContext(), model.getPhotosList(), this);
        recyclerPhotos.setLayoutManager(photosLayoutManager);
        recyclerPhotos.setAdapter(photosAdapter);

        try {
            String photosString = model.getPhotosList();
            if (photosString == null) {
                addPhotoImage.setVisibility(View.VISIBLE);
            } else {
               JSONArray photosArray = new JSONArray();

                if (photosString.length() > 1) {
                    photosArray = new JSONArray(photosString);
                }

                if (photosArray.length() <= 0) {
                    addPhotoImage.setVisibility(View.VISIBLE);
                }
            }

        } catch (JSONException e) {}
    }

    /**
     * Adds up the payment amounts and writes the payments and balance texts. A null payments
     * string returns at once and leaves paymentsTotal and both texts untouched. Empty amount
     * strings are skipped. If a JSON error stops the loop partway, the amounts summed before the
     * error are kept.
     */
    private void updatePaymentsTotals() {
        String pays = model.getPaymentsList();
        if (pays == null) {
            return;
        }
        JSONArray payArray = new JSONArray();
        double totals = 0;

        if (pays.length() > 1) {
            try {
                payArray = new JSONArray(pays);
                if (payArray.length() > 0) {
                    for (int i = 0; i < payArray.length(); i++) {
                        Payment payment = Payment.fromJson(payArray.getJSONObject(i));
                        if (payment.getAmount().length() > 0) {
                            totals = totals + Double.parseDouble(payment.getAmount());
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        paymentsTotal = totals;

        // In the Russian locale the currency symbol follows the amount, and elsewhere it precedes
        // it. recalculateTotals uses the same placement.
        if (Currency.isRussianLocale(requireContext())) {
            paymentsText.setText(AmountFormatter.format(paymentsTotal) + Currency.findByCode(model.getmCurrency(requireContext())).getSymbol());
            balanceDueText.setText(AmountFormatter.format(totalAmount - paymentsTotal) + Currency.findByCode(model.getmCurrency(requireContext())).getSymbol());
        } else {
            paymentsText.setText(Currency.findByCode(model.getmCurrency(requireContext())).getSymbol() + AmountFormatter.format(paymentsTotal));
            balanceDueText.setText(Currency.findByCode(model.getmCurrency(requireContext())).getSymbol() + AmountFormatter.format(totalAmount - paymentsTotal));
        }

        // Stored as the plain double difference. For example, totalAmount 100.0 minus
        // paymentsTotal 30.5 is stored as "69.5".
        model.setBalanceDue("" + (totalAmount - paymentsTotal));
    }

    /**
     * Shows the prefix followed by the number, then the dates. Each date is a millisecond
     * timestamp string, and an empty or null value leaves the previous text in place.
     */
    private void updateInvoiceHeader() {
        invoiceNumText.setText(model.getFixPrefix() + model.getNumber());

        if (model.getDate() != null && !model.getDate().equals(""))  {
            dateText.setText(DateFormat.formatTimestamp(Long.parseLong(model.getDate()), requireContext()));

            if (model.getFixLang() != null && model.getFixLang().length() > 0) {
                // When a language is set, the first formatting is overwritten with one that uses
                // the model's time format and language.
                dateText.setText(DateFormat.formatTimestampWithFormat(model.getDate(), requireContext(), model.getFixTime(), model.getFixLang()));
            }
        }

        if (model.getDueDate() != null && !model.getDueDate().equals(""))  {
            payInfoText.setText(DateFormat.formatTimestampWithNone(Long.parseLong(model.getDueDate()), requireContext(), true));
        }
    }
    /**
     * Puts the same URI in both photo_uri and photo_uri_start. onActivityResult later matches
     * photo_uri_start to find the stored entry to replace or delete, even if the editor returns a
     * different photo_uri.
     */
    private void openPhotoEditor(PhotoItem item) {
        Intent i = new Intent(requireContext(), ActivityAddPhoto.class);
        i.putExtra("photo_description", item.getDescription());
        i.putExtra("photo_note", item.getNote());
        i.putExtra("photo_uri", item.getUri());
        i.putExtra("photo_uri_start", item.getUri());
        startActivityForResult(i, photoRequest);
    }

    /**
     * Computes subtotal, discount, tax and total from the items and the estimate-level settings,
     * stores subtotal and total in the model, and updates the labels. Every division uses
     * MathContext.DECIMAL32, which keeps 7 significant digits. Example: one taxable item, quantity
     * 2 at 10.5 with a 10 percent item discount, gives a line sum of 21, an item discount of 2.1
     * and a subtotal of 18.9.
     */
    private void recalculateTotals() {
        BigDecimal subtotal = BigDecimal.valueOf(0);
        BigDecimal taxableSubtotal = BigDecimal.valueOf(0);
        BigDecimal total = BigDecimal.valueOf(0);
        BigDecimal totalIncludedDiscounts = BigDecimal.valueOf(0);
        BigDecimal discount = BigDecimal.valueOf(0);
        BigDecimal discountOfTaxabled = BigDecimal.valueOf(0);
        BigDecimal taxForOne = BigDecimal.valueOf(0);
        BigDecimal totalForOne = BigDecimal.valueOf(0);
        BigDecimal taxShow = BigDecimal.valueOf(0);

        ArrayList<LineItem> items = buildItemList();

        Taxes taxEnum = Taxes.fromName(model.getTaxType());
        Discounts discountEnum = Discounts.fromString(model.getDiscountType());

        for (int i = 0; i < items.size(); i++) {
            // Each line sum is quantity times unit price, multiplied exactly in BigDecimal and
            // then passed through AmountFormatter.round.
            double sum = AmountFormatter.round(BigDecimal.valueOf(items.get(i).getQuantity()).multiply(BigDecimal.valueOf(items.get(i).getUnitPrice())).doubleValue());
            Discounts discountType = items.get(i).getDiscountType();
            boolean isTaxable = items.get(i).isTaxable();

            BigDecimal discountItem = BigDecimal.valueOf(0);

            // A percent item discount is that share of the line sum. For example, a sum of 21 at
            // 10 gives 2.1. If the value does not parse, the exception is swallowed and
            // discountItem stays zero.
            if (discountType.equals(Discounts.PERCENT)) {
                try {
                    totalIncludedDiscounts = totalIncludedDiscounts.add(BigDecimal.valueOf(AmountFormatter.round(
                            BigDecimal.valueOf(sum).multiply(BigDecimal.valueOf(Double.parseDouble(items.get(i).getDiscountValue()))).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32).doubleValue())));
                    discountItem = BigDecimal.valueOf(AmountFormatter.round(
                            BigDecimal.valueOf(sum).multiply(BigDecimal.valueOf(Double.parseDouble(items.get(i).getDiscountValue()))).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32).doubleValue()));
                } catch (Exception e) {}
            }

            // A fixed item discount is used as an absolute amount. An unparseable value leaves
            // discountItem at zero.
            if (discountType.equals(Discounts.FIX)) {
                try {
                    totalIncludedDiscounts = totalIncludedDiscounts.add(BigDecimal.valueOf(Double.parseDouble(items.get(i).getDiscountValue())));
                    discountItem = BigDecimal.valueOf(Double.parseDouble(items.get(i).getDiscountValue()));
                } catch (Exception e) {}
            }

            // The subtotal collects every line net of its own discount, whether or not the line is
            // taxable.
            subtotal = subtotal.subtract(discountItem).add(BigDecimal.valueOf(sum));

            // Only taxable lines feed taxableSubtotal, which is the base for the estimate-level
            // tax modes below.
            if (isTaxable) {
                taxableSubtotal = taxableSubtotal.subtract(discountItem).add(BigDecimal.valueOf(sum));

                // In per-item tax mode, each taxable line adds its net amount times its own rate
                // divided by 100 to taxForOne. For example, 18.9 at 5 adds 0.945. A line with an
                // empty rate still adds its net amount to totalForOne, which lowers the effective
                // rate used in included mode.
                if (taxEnum.equals(Taxes.FOR_ONE)) {
                    try {
                        if (items.get(i).getTaxRate().length() > 0) {
                            BigDecimal result = BigDecimal.valueOf(AmountFormatter.round(BigDecimal.valueOf(sum).subtract(discountItem).doubleValue())).multiply(BigDecimal.valueOf(Double.parseDouble(items.get(i).getTaxRate()))).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32);
                            taxForOne = taxForOne.add(result);
                            totalForOne = totalForOne.add(BigDecimal.valueOf(sum)).subtract(discountItem);
                        } else {
                            totalForOne = totalForOne.add(BigDecimal.valueOf(sum)).subtract(discountItem);
                        }
                    } catch (Exception e) {}
                }
            }
        }

        // The label is reset on every run so that a percent suffix from an earlier calculation
        // does not survive a change to another discount type.
        discountLabel.setText(StringResourceIds.add_txt_discount);

        // A percent discount applies to the subtotal and separately to the taxable subtotal. For
        // example, 15 percent of 200 is 30, and of a taxable 120 it is 18. When the new-rounding
        // flag is set, both results are rounded; otherwise they keep DECIMAL32 precision.
        if (discountEnum.equals(Discounts.PERCENT)) {
            if (model.getIsNewRounding()) {
                discount = BigDecimal.valueOf(AmountFormatter.round(
                        subtotal.multiply(BigDecimal.valueOf(Double.parseDouble(model.getDiscountAmount())))
                                .divide(BigDecimal.valueOf(100), MathContext.DECIMAL32).doubleValue()));
                discountOfTaxabled = BigDecimal.valueOf(AmountFormatter.round(
                        taxableSubtotal.multiply(BigDecimal.valueOf(Double.parseDouble(model.getDiscountAmount())))
                                .divide(BigDecimal.valueOf(100), MathContext.DECIMAL32).doubleValue()));
            } else {
                discount = subtotal.multiply(BigDecimal.valueOf(Double.parseDouble(model.getDiscountAmount()))).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32);
                discountOfTaxabled = taxableSubtotal.multiply(BigDecimal.valueOf(Double.parseDouble(model.getDiscountAmount()))).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32);
            }

            // The rate is parsed and concatenated as a double, so an entry of 15 shows as
            // "(15.0%)".
            discountLabel.setText(requireContext().getApplicationContext().getResources().getString(StringResourceIds.add_txt_discount) + "(" + Double.parseDouble(model.getDiscountAmount()) + "%)");
        } else if (discountEnum.equals(Discounts.FIX)) {
            // A fixed discount is split in proportion to the taxable share. For example, 20 off a
            // subtotal of 200 with a taxable part of 120 gives 12. A zero subtotal skips the
            // division and leaves the taxable share at zero.
            discount = BigDecimal.valueOf(Double.parseDouble(model.getDiscountAmount()));
            if (subtotal.doubleValue() != 0) {
                discountOfTaxabled = discount.multiply(taxableSubtotal).divide(subtotal, MathContext.DECIMAL32);
            }
        } else {
            // Any other discount type means no estimate-level discount.
            discount = BigDecimal.valueOf(0);
        }

        taxLabel.setText(requireContext().getApplicationContext().getResources().getString(StringResourceIds.add_txt_tax));

        // An exception anywhere in this block only prints a message. The values assigned before it
        // stay as they are, so total can remain zero, and the display code below still runs.
        try {
            double taxRate = 0;
            // A null or empty rate counts as 0.
            if (model.getTaxRate() != null && model.getTaxRate().length() != 0) {
                taxRate = Double.parseDouble(model.getTaxRate());
            }

            taxBottomText.setText("");

            // The tax row is reset to 35 dp here and enlarged to 45 dp only in TOTAL mode, which
            // adds the extra bottom line of text.
            ViewGroup.LayoutParams taxcon = taxContainer.getLayoutParams();
            taxcon.height = (int) DimenUtils.dpToPx(35f, requireContext());

            // Whole-estimate tax on the taxable base net of its discount share. taxTotalText shows
            // that base, formatted with the currency symbol.
            if (taxEnum.equals(Taxes.TOTAL)) {
                String taxTotalText = "";
                if (Currency.isRussianLocale(requireContext())) {
                    taxTotalText = AmountFormatter.format(taxableSubtotal.subtract(discountOfTaxabled).doubleValue()) + Currency.findByCode(model.getmCurrency(requireContext())).getSymbol();
                } else {
                    taxTotalText = Currency.findByCode(model.getmCurrency(requireContext())).getSymbol() + AmountFormatter.format(taxableSubtotal.subtract(discountOfTaxabled).doubleValue());
                }

                taxcon.height = (int) DimenUtils.dpToPx(45f, requireContext());

                if (model.getTaxSwitched()) {
                    // prices already contain the tax: extract its share
                    total = subtotal.subtract(discount);
                    taxLabel.setText(requireContext().getApplicationContext().getResources().getString(StringResourceIds.add_txt_tax) + "(" + taxRate + "%)");
                    // Extracts the tax from a price that already includes it: base times 100
                    // divided by (100 plus rate), then times the rate divided by 100. For example,
                    // 110 at 10 gives 100 and then 10, and the total stays at subtotal minus
                    // discount.
                    taxShow = taxableSubtotal.subtract(discountOfTaxabled).multiply(BigDecimal.valueOf(100))
                            .divide(BigDecimal.valueOf(100).add(BigDecimal.valueOf(taxRate)), MathContext.DECIMAL32)
                            .multiply(BigDecimal.valueOf(taxRate)).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32);
                    taxBottomText.setText(requireContext().getApplicationContext().getResources().getString(StringResourceIds.add_tax_include2) + ", " +
                            requireContext().getApplicationContext().getResources().getString(StringResourceIds.add_tax_total) + ": " + taxTotalText);
                } else {
                    taxLabel.setText(requireContext().getApplicationContext().getResources().getString(StringResourceIds.add_txt_tax) + "(" + taxRate + "%)");
                    // Adds the tax on top. For example, a base of 100 at 10 gives 10, and the
                    // total becomes subtotal minus discount plus 10.
                    taxShow = taxableSubtotal.subtract(discountOfTaxabled).multiply(BigDecimal.valueOf(taxRate)).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32);

                    total = subtotal.subtract(discount).add(taxShow);
                    taxBottomText.setText(requireContext().getApplicationContext().getResources().getString(StringResourceIds.add_tax_include_not) + ", " +
                            requireContext().getApplicationContext().getResources().getString(StringResourceIds.add_tax_total) + ": " + taxTotalText);
                }
            } else if (taxEnum.equals(Taxes.DEDUCT)) {// DEDUCT
                taxLabel.setText(requireContext().getApplicationContext().getResources().getString(StringResourceIds.add_txt_tax) + "(-" + taxRate + "%)");
                // The tax is negative here, (discount share minus taxable subtotal) times the rate
                // divided by 100, so adding it lowers the total. For example, a taxable 100 at 5
                // gives -5, and the label shows "(-5.0%)".
                taxShow = BigDecimal.valueOf(0).subtract(taxableSubtotal).add(discountOfTaxabled)
                        .multiply(BigDecimal.valueOf(taxRate)).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32);

                total = subtotal.subtract(discount).add(taxShow);
            } else if (taxEnum.equals(Taxes.FOR_ONE)) {
                // When prices exclude tax, the per-item taxes are summed and added. When prices
                // include tax, an effective rate r = 100 × taxForOne / totalForOne is derived, and
                // the tax is totalForOne minus totalForOne × 100 / (100 + r). For example, 200
                // with a per-item tax of 20 gives r = 10 and a tax of 200 − 181.8182 = 18.1818.
                if (!model.getTaxSwitched()) {
                    taxShow = taxForOne;
                    total = subtotal.subtract(discount).add(taxShow);
                } else {
                    total = subtotal.subtract(discount);

                    // A zero taxable total skips the division and leaves the shown tax at zero.
                    if (totalForOne.doubleValue() != 0 ) {
                        taxShow = totalForOne.subtract(totalForOne.multiply(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(100).add(BigDecimal.valueOf(100).multiply(taxForOne).divide(totalForOne, MathContext.DECIMAL32)), MathContext.DECIMAL32));
                    }
                }
            } else {
                // Tax types other than TOTAL, DEDUCT and FOR_ONE add no tax.
                total = subtotal.subtract(discount);
            }
        } catch (Exception ex) {
            System.out.println("!!! updateSubtotals 4_8 error " + ex.getMessage());
        }

        // Stored with BigDecimal toString, so the strings keep whatever scale the arithmetic
        // produced.
        model.setSubtotal(subtotal + "");
        model.setTotal(total + "");

        // totalAmount is set here from the rounded total. The balance due, and the total sent to
        // the payments screen, both use this rounded value rather than the exact BigDecimal.
        if (Currency.isRussianLocale(requireContext())) {
            subtotalText.setText(AmountFormatter.formatString(model.getSubtotal()) + Currency.findByCode(model.getmCurrency(requireContext())).getSymbol());
            discountValueText.setText("-" + AmountFormatter.format(discount.doubleValue()) + Currency.findByCode(model.getmCurrency(requireContext())).getSymbol());
            taxValueText.setText(AmountFormatter.format(taxShow.doubleValue()) + Currency.findByCode(model.getmCurrency(requireContext())).getSymbol());
            totalText.setText(AmountFormatter.format(total.doubleValue()) + Currency.findByCode(model.getmCurrency(requireContext())).getSymbol());
            totalAmount = AmountFormatter.round(total.doubleValue());

            balanceDueText.setText(AmountFormatter.format(totalAmount - paymentsTotal) + Currency.findByCode(model.getmCurrency(requireContext())).getSymbol());
        } else {
            subtotalText.setText(Currency.findByCode(model.getmCurrency(requireContext())).getSymbol() + AmountFormatter.formatString(model.getSubtotal()));
            discountValueText.setText("-" + Currency.findByCode(model.getmCurrency(requireContext())).getSymbol() + AmountFormatter.format(discount.doubleValue()));
            taxValueText.setText(Currency.findByCode(model.getmCurrency(requireContext())).getSymbol() + AmountFormatter.format(taxShow.doubleValue()));
            totalText.setText(Currency.findByCode(model.getmCurrency(requireContext())).getSymbol() + AmountFormatter.format(total.doubleValue()));
            totalAmount = AmountFormatter.round(total.doubleValue());

            balanceDueText.setText(Currency.findByCode(model.getmCurrency(requireContext())).getSymbol() + AmountFormatter.format(totalAmount - paymentsTotal));
        }
        model.setBalanceDue("" + (totalAmount - paymentsTotal));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters here. The estimate id is read from preferences, the model is fetched from the
     * factory scoped to this fragment, and prepareStrings loads that estimate before any view is
     * bound or filled.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View root = layoutInflater.inflate(LayoutRes.fragment_estimate_add_edit, viewGroup, false);


        accountId = AppPreferences.getActualEstimateId(requireContext());

        ViewModelFactory factory = ViewModelFactory.getInstance(getActivity());
        model = new ViewModelProvider(this, factory).get(AddEditModel.class);
        model.prepareStrings(accountId, requireContext());

        // The observer casts each value the live entity emits to EstimateEntity before passing it
        // on.
        model.getEntityLive().observe(getViewLifecycleOwner(), new ResultListener() {
            public void onEstimateLoaded(EstimateEntity estimate) {
            }

            @Override
            public void onChanged(Object result) {
                onEstimateLoaded((EstimateEntity) result);
            }
        });



        invoiceNumText = root.findViewById(ResourceIds.add_txt_invoice_num);
        payInfoText = root.findViewById(ResourceIds.add_txt_pay_info);
        notesText = root.findViewById(ResourceIds.add_txt_notes);
        paymentsText = root.findViewById(ResourceIds.add_txt_payments_default);

        addPhotoImage = root.findViewById(ResourceIds.add_img_add_photo);
        addPhotoImage1 = root.findViewById(ResourceIds.add_img_add_photo1);
        addPhotoImage2 = root.findViewById(ResourceIds.add_img_add_photo2);
        addPhotoImage3 = root.findViewById(ResourceIds.add_img_add_photo3);
        totalView = root.findViewById(ResourceIds.add_img_add_photo4);
        discountView = root.findViewById(ResourceIds.add_img_add_photo5);

        dateText = root.findViewById(ResourceIds.add_txt_date);
        // Every tappable container routes to this fragment's onClick, and the handler branches on
        // the view id.
        root.findViewById(ResourceIds.container_invoice_num).setOnClickListener(this);

        clientText = root.findViewById(ResourceIds.add_txt_to_default);
        markText = root.findViewById(ResourceIds.add_txt_mark);
        subtotalText = root.findViewById(ResourceIds.add_txt_subtotal_default);
        balanceDueText = root.findViewById(ResourceIds.add_txt_balance_due_default);
        totalText = root.findViewById(ResourceIds.add_txt_total_default);
        discountLabel = root.findViewById(ResourceIds.add_txt_discount);
        discountValueText = root.findViewById(ResourceIds.add_txt_discount_default);
        taxLabel = root.findViewById(ResourceIds.add_txt_tax);
        taxBottomText = root.findViewById(ResourceIds.add_txt_tax_bottom);
        taxContainer = root.findViewById(ResourceIds.container_tax);
        taxValueText = root.findViewById(ResourceIds.add_txt_tax_default);

        root.findViewById(ResourceIds.container_invoice_client).setOnClickListener(this);
        root.findViewById(ResourceIds.container_invoice_client).setOnLongClickListener(this);

        companyNameText = root.findViewById(ResourceIds.add_txt_my_company);

        root.findViewById(ResourceIds.add_txt_my_company).setOnClickListener(this);
        root.findViewById(ResourceIds.add_txt_my_company_container).setOnClickListener(this);

        itemsContainer = root.findViewById(ResourceIds.container_invoice_add_item);
        root.findViewById(ResourceIds.container_invoice_add_item).setOnClickListener(this);
        root.findViewById(ResourceIds.container_discount).setOnClickListener(this);
        root.findViewById(ResourceIds.container_tax).setOnClickListener(this);
        root.findViewById(ResourceIds.container_total).setOnClickListener(this);
        root.findViewById(ResourceIds.container_payments).setOnClickListener(this);
        root.findViewById(ResourceIds.container_photo).setOnClickListener(this);
        root.findViewById(ResourceIds.container_payment_instructions).setOnClickListener(this);
        root.findViewById(ResourceIds.container_signature).setOnClickListener(this);
        root.findViewById(ResourceIds.container_notes).setOnClickListener(this);
        root.findViewById(ResourceIds.btn_txt_mark).setOnClickListener(this);

        recyclerItems = root.findViewById(ResourceIds.recycler_view_items);
        recyclerPhotos = root.findViewById(ResourceIds.recycler_view_photos);


        itemsLayoutManager = new LinearLayoutManager(getActivity());
        photosLayoutManager = new LinearLayoutManager(getActivity());

        // The views are filled only after every findViewById above. refreshItems runs before
        // updatePaymentsTotals, so totalAmount already holds the current total when the balance is
        // first written.
        updateInvoiceHeader();

        refreshItems();



        // Notes are written only when non-empty, so the layout's own text stays in place for an
        // estimate without notes.
        if (model.getNotes() != null && model.getNotes().length() > 0) {
            notesText.setText(model.getNotes());
        }

        refreshPhotos();

        updatePaymentsTotals();

        // A client string of 10 characters or fewer is treated as having no client. Otherwise it
        // is parsed and its display name is shown, and a parse failure leaves the text unchanged.
        if (model.getmClientString() != null && model.getmClientString().length() > 10) {
            try {
                ClientEntity now = ClientEntity.getClientEntity(new JSONObject(model.getmClientString()));
                clientText.setText(now.getDisplayedName());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        return root;
    }

    /**
     * The host activity must be an ActivityAddEstimate, because it is cast to re-enable sharing.
     * The estimate is then flagged as changed and the model state is saved.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ActivityAddEstimate) getActivity()).setSharingEnabled(true);
        AppPreferences.setWasChangedEstimate(requireContext(), true);

        if (model != null) {
            model.saveState();

            // Keeps the highest estimate id seen. For example, a stored 41 with estimate 42
            // becomes 42, while estimate 40 leaves 41.
            if (model.getEstimateId() > AppPreferences.getLastInsertedEstimateId(requireContext())) {
                AppPreferences.setLastInsertedEstimateId(requireContext(), model.getEstimateId());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The change-after-share flag is cleared before the reload, so the reload happens once per
        // change.
        if (accountId > 0 && AppPreferences.isWasChangedInvoiceOrEstimateAfterShare(requireContext())) {
            AppPreferences.setWasChangedInvoiceOrEstimateAfterShare(requireContext(), false);
            model.prepareStrings(accountId, requireContext());
        }

        // The default company text is set first. It is then replaced by the first non-empty field
        // of the business, checked in the order below, when the stored business string is longer
        // than 4 characters.
        companyNameText.setText(requireContext().getApplicationContext().getResources().getString(StringResourceIds.add_txt_my_company_default));

        if (model.getmBusinessString() != null && model.getmBusinessString().length() > 4) {
            try {
                BusinessEntity business = BusinessEntity.getBusinessEntity(
                        new JSONObject(model.getmBusinessString()), requireContext());
                if (business.getDisplayedName().length() > 0) {
                    companyNameText.setText(business.getDisplayedName());
                } else if (business.getOwnerName().length() > 0) {
                    companyNameText.setText(business.getOwnerName());
                } else if (business.getBusinessNumber().length() > 0) {
                    companyNameText.setText(business.getBusinessNumber());
                } else if (business.getAddress1().length() > 0) {
                    companyNameText.setText(business.getAddress1());
                } else if (business.getAddress2().length() > 0) {
                    companyNameText.setText(business.getAddress2());
                } else if (business.getAddress3().length() > 0) {
                    companyNameText.setText(business.getAddress3());
                } else if (business.getEmail().length() > 0) {
                    companyNameText.setText(business.getEmail());
                } else if (business.getPhone1().length() > 0) {
                    companyNameText.setText(business.getPhone1());
                } else if (business.getPhone2().length() > 0) {
                    companyNameText.setText(business.getPhone2());
                } else if (business.getWebsite().length() > 0) {
                    companyNameText.setText(business.getWebsite());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a choice from the action sheet. Clearing the client resets its id to -1 and its name
     * to null. Deleting an item removes the remembered index, marks new rounding when the
     * serialized list differs from the stored one, and saves and redraws the list. The sheet is
     * dismissed for every choice.
     */
    @Override
    public void onChoiceSelected(DialogEvents type) {

        if (type == DialogEvents.YES_CLIENT_ESTIMATE) {
            clientText.setText("");
            model.setClientID(-1);
            model.setClientName(null);
        }

        if (type == DialogEvents.YES_ITEM_ESTIMATE) {
            if (selectedItemIndex >= 0) {
                // Removing shifts later elements down. selectedItemIndex is cleared at once so
                // that no later result reuses the old index.
                itemsArray.remove(selectedItemIndex);
                selectedItemIndex = -1;

                if (model.getItemsList() == null || !itemsArray.toString().equals(model.getItemsList())) {
                    model.setIsNewRounding(true);
                }
                model.setItemsList(itemsArray.toString());
                refreshItems();
            }
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onItemClick(LineItem item, int index) {
        // ignore repeated taps within 600 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
            // The extra check lets a tap through when the clock reads no later than the stored
            // time, so only taps strictly after the last accepted one within the window are
            // dropped. For example, with the last tap at 10000, a tap at 10300 is dropped and a
            // tap at 10700 is accepted.
            if (SystemClock.elapsedRealtime() > lastClickTime) {
                return;
            }
        }
        lastClickTime = SystemClock.elapsedRealtime();

        Intent i = new Intent(requireContext(), ActivityAddItem.class);
        i.putExtra("is_small_preview_of_item", false);
        i.putExtra("is_preview_of_item_ready_to_delete", true);
        i.putExtra("is_preview_of_item_ready_to_search", false);
        // Opens the item editor on the tapped item in delete-capable mode. Remembering the index
        // makes the returned item replace this row, or a delete result remove it.
        i.putExtra("returned_item", item.toJson().toString());
        i.putExtra("now_item_currency", model.getmCurrency(requireContext()));

        selectedItemIndex = index;

        startActivityForResult(i, itemRequest);
    }

    @Override
    public void onPhotoClick(int index, PhotoItem item) {
        // Uses the same 600 ms guard as onItemClick and shares lastClickTime with it.
        if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
            if (SystemClock.elapsedRealtime() > lastClickTime) {
                return;
            }
        }
        lastClickTime = SystemClock.elapsedRealtime();

        openPhotoEditor(item);
    }

    /**
     * Lists the client choices and makes this fragment the listener. The sheet cannot be dismissed
     * by touching outside it.
     */
    public void showClientOptions() {
        ArrayList items;
        items = DialogEvents.getClientEstimateEvents();

        ChoiceAdapter choiceAdapter = new ChoiceAdapter(requireContext(), items, this);

        dialog = new ActionSheetDialog(getActivity(), choiceAdapter);

        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Same as showClientOptions but with the item choices. onItemLongClick calls it after setting
     * selectedItemIndex.
     */
    public void showItemOptions() {
        ArrayList items;
        items = DialogEvents.getItemEstimateEvents();

        ChoiceAdapter choiceAdapter = new ChoiceAdapter(requireContext(), items, this);

        dialog = new ActionSheetDialog(getActivity(), choiceAdapter);

        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onItemLongClick(LineItem item, int index) {
        // Remembers the row so that a delete choice in onChoiceSelected removes this index.
        selectedItemIndex = index;
        showItemOptions();
    }

    @Override
    public void onClick(View v) {
        // Uses the same 600 ms guard as the item and photo taps, through the shared lastClickTime.
        if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
            if (SystemClock.elapsedRealtime() > lastClickTime) {
                return;
            }
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // The estimate is flagged as changed before dispatch, for every accepted tap, including
        // the total container, which opens nothing.
        AppPreferences.setWasInvoiceOrEstimateChanged(requireContext(), true);

        if (v.getId() == ResourceIds.container_invoice_num) {
            Intent i = new Intent(requireContext(), ActivityEstimateNumber.class);

            String returnedNumber = model.getNumber();
            String returnedDate = model.getDate();
            String returnedTerms = model.getTerms();
            String returnedDueDate = model.getDueDate();
            String returnedPo = model.getPoNumber();

            // An empty date or due date is replaced with the current time in milliseconds, so the
            // editor always receives a numeric timestamp.
            if (returnedDate.equals("")) {
                returnedDate = "" + System.currentTimeMillis();
            }

            if (returnedDueDate.equals("")) {
                returnedDueDate = "" + System.currentTimeMillis();
            }

            i.putExtra("returned_invoice_number", returnedNumber);
            i.putExtra("returned_invoice_date", returnedDate);
            i.putExtra("returned_invoice_terms", returnedTerms);
            i.putExtra("returned_invoice_due_date", returnedDueDate);
            i.putExtra("returned_invoice_po_number", returnedPo);

            startActivityForResult(i, invoiceRequest);
        } else if (v.getId() == ResourceIds.container_invoice_client) {
            ClientDataRepository repository = ClientDataRepository.getInstance(requireContext());

            // With no client set and at least one saved client, the client picker opens. Otherwise
            // the client form opens, prefilled with the current id and data.
            if (model.getClientID() == -1 && repository.getAllClientsCount() > 0) {
                Intent intent = new Intent(requireContext(), ActivityClients.class);
                intent.putExtra("started_from_estimate", true);
                startActivityForResult(intent, clientRequest);
            } else {
                Intent intent = new Intent(requireContext(), ActivityAddClient.class);
                intent.putExtra("returned_client_id", model.getClientID());
                intent.putExtra("returned_client_data", model.getmClientString());
                intent.putExtra("started_from_estimate", true);

                startActivityForResult(intent, clientRequest);
            }
        } else if (v.getId() == ResourceIds.add_txt_my_company_container || v.getId() == ResourceIds.add_txt_my_company) {
            Intent i = new Intent(requireContext(), BusinessInfoActivity.class);
            i.putExtra(BusinessInfoActivity.businessDataKey, model.getmBusinessString());
            startActivityForResult(i, businessRequest);
        } else if (v.getId() == ResourceIds.container_invoice_add_item) {

            ItemsDataRepository itemsDBRepo = ItemsDataRepository.getInstance(requireContext());
            // When items exist in the estimate's currency, the picker opens with the current list.
            // Otherwise the item editor opens in search mode. Both reset selectedItemIndex so the
            // result is appended.
            if (itemsDBRepo.getAllItemsCount(model.getmCurrency(requireContext())) > 0) {
                Intent intent = new Intent(requireContext(), ActivityItems.class);
                intent.putExtra("now_item_currency", model.getmCurrency(requireContext()));
                intent.putExtra("now_item_added_list", model.getItemsList());
                selectedItemIndex = -1;

                startActivityForResult(intent, itemsPickRequest);
            } else {
                Intent i = new Intent(requireContext(), ActivityAddItem.class);

                i.putExtra("is_small_preview_of_item", false);
                i.putExtra("is_preview_of_item_ready_to_delete", false);
                i.putExtra("is_preview_of_item_ready_to_search", true);
                selectedItemIndex = -1;
                i.putExtra("now_item_currency", model.getmCurrency(requireContext()));

                startActivityForResult(i, itemRequest);
            }


        } else if (v.getId() == ResourceIds.container_discount) {
            Intent i = new Intent(requireContext(), ActivityAddDiscount.class);
            String returnedDiscountType = model.getDiscountType();
            String returnedDiscountValue = model.getDiscountAmount();
            String returnedDiscountCurrency = Currency.findByCode(model.getmCurrency(requireContext())).getSymbol();


            i.putExtra("returned_discount_type", returnedDiscountType);
            i.putExtra("returned_discount_value", returnedDiscountValue);
            i.putExtra("returned_discount_currency", returnedDiscountCurrency);

            startActivityForResult(i, discountRequest);
        } else if (v.getId() == ResourceIds.container_tax) {
            Intent i = new Intent(requireContext(), ActivityAddTax.class );

            String returnedTaxType = model.getTaxType();
            String returnedTaxLabel = model.getTaxlabel();
            String returnedTaxKoef = model.getTaxRate();
            Boolean wchTx = model.getTaxSwitched();
            // Any tax setting the model lacks is filled from the app defaults before being sent to
            // the tax editor.
            if (returnedTaxType == null) {
                returnedTaxType = AppPreferences.getDefaultTaxType(requireContext());
            }

            if (returnedTaxLabel == null) {
                returnedTaxLabel = AppPreferences.getDefaultTaxLabel(requireContext());
            }

            if (returnedTaxKoef == null) {
                returnedTaxKoef = AppPreferences.getDefaultTaxKoef(requireContext());
            }

            if (wchTx == null) {
                wchTx = AppPreferences.isDefaultTaxSwitcher(requireContext());
            }



            i.putExtra("returned_tax_type", returnedTaxType);
            i.putExtra("returned_tax_label", returnedTaxLabel);
            i.putExtra("returned_tax_koef", returnedTaxKoef);
            i.putExtra("returned_tax_switcher_included_tax", wchTx.booleanValue());

            startActivityForResult(i, taxRequest);
        } else if (v.getId() == ResourceIds.container_total) {

        } else if (v.getId() == ResourceIds.container_payments) {
            Intent i = new Intent(requireContext(), ActivityAddPayments.class);
            // The payments screen receives the rounded total as a string, together with the
            // currency symbol and the current payments list.
            i.putExtra(ActivityAddPayments.totalKey, "" + totalAmount);
            i.putExtra(ActivityAddPayments.currencySymbolKey,
                    Currency.findByCode(model.getmCurrency(requireContext())).getSymbol());
            i.putExtra(ActivityAddPayments.paymentsArrayKey, model.getPaymentsList());
            startActivityForResult(i, paymentsRequest);
        } else if (v.getId() == ResourceIds.container_photo) {
            Intent i = new Intent(requireContext(), ActivityAddPhoto.class);
            startActivityForResult(i, photoRequest);
        } else if (v.getId() == ResourceIds.container_payment_instructions) {
            Intent i = new Intent(requireContext(), ActivityAddInstructions.class);
            i.putExtra("is_from_settings", false);
            i.putExtra("pay_paypal", model.getPaymentInstructionsPaypalEmail());
            i.putExtra("pay_card", model.getPaymentInstructionsCheckPayableTo());
            i.putExtra("pay_other", model.getPaymentInstructionsOther());
            i.putExtra("pay_instruction", model.getPaymentInstructionsBankTransfer());
            i.putExtra("is_from_invoice", false);
            startActivityForResult(i, instructionsRequest);
        } else if (v.getId() == ResourceIds.container_signature) {
            Intent i = new Intent(requireContext(), ActivityAddSignature.class);
            i.putExtra("image_path_uri", model.getSignatureImage());
            startActivityForResult(i, signatureRequest);
        } else if (v.getId() == ResourceIds.container_notes) {
            Intent i = new Intent(requireContext(), ActivityAddAdditionalDetails.class);

            // The note is sent only when the notes text is non-empty, and additional_is_invoice is
            // set only in that case.
            if (notesText.getText() != null && notesText.getText().length() > 0) {
                 i.putExtra("additional_note", notesText.getText());
                 i.putExtra("additional_is_invoice", false);
            }

            startActivityForResult(i, notesRequest);
        } else if (v.getId() == ResourceIds.btn_txt_mark) {

			// Either purchase check returning true stops the action.
			if (ZintegoApplication.ensurePurchaseDialog(requireContext())) {
				return;
			}
			if (ZintegoApplication.showPurchaseScreen(getActivity(), true)) {
				return;
			}
            // A status that is null or shorter than 3 characters becomes "paid" before the host
            // activity converts the estimate to an invoice.
            if (model.getStatus() == null || model.getStatus().length() < 3) {
                model.setStatus("paid");
            }
            ((ActivityAddEstimate) getActivity()).convertEstimateToInvoice(model.getEstimateId());
        }
    }

    @Override
    public boolean onLongClick(View v) {

        if (v.getId() == ResourceIds.container_invoice_client) {
            // The options sheet is offered only when a client is set. The long click is consumed
            // then, so the release does not also open the client screen.
            if (model.getClientID() != -1) {
                showClientOptions();
                return true;
            }
            return false;
        }
        // Long clicks on other views are not consumed.
        return false;
    }

    /**
     * Each block tests its own request code independently. After all of them, the estimate is
     * always flagged as changed and saveState runs, even for a cancelled result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The client result needs RESULT_OK and data. A returned JSON string longer than 10
        // characters is preferred. Otherwise the client is loaded by id, and a JSON parse failure
        // also falls back to loading by id.
        if (requestCode == clientRequest && data != null && resultCode == Activity.RESULT_OK) {
            long clientId = data.getExtras().getLong("returned_client_id");

            boolean needFromIdOnly = true;

            if (data.hasExtra("returned_client_data")
                    && data.getExtras().getString("returned_client_data") != null
                    && data.getExtras().getString("returned_client_data").length() > 10) {
                needFromIdOnly = false;
            }

            ClientEntity clientEntity;

            ClientDataRepository clientDBRepo = ClientDataRepository.getInstance(requireContext());

            if (needFromIdOnly) {
                clientEntity = clientDBRepo.loadClientById(clientId);
            } else {
                try {
                    clientEntity = ClientEntity.getClientEntity(new JSONObject(data.getExtras().getString("returned_client_data")));
                } catch (JSONException e) {
                    clientEntity = clientDBRepo.loadClientById(clientId);
                    e.printStackTrace();
                }
            }

            if (clientEntity != null) {
                JSONObject now = ClientEntity.getJSONNFromEntity(clientEntity);
                model.setmClientString("" + now);
                clientText.setText(clientEntity.getDisplayedName());

                // A client without an id is stored as -1, which onClick and onLongClick treat as
                // no client.
                model.setClientID(clientEntity.getId() != null ? clientEntity.getId() : -1L);
                model.setClientName(clientEntity.getDisplayedName());
            }
        }

        // The returned string is parsed only to check it. The model is updated only when the parse
        // succeeds.
        if (requestCode == businessRequest && data != null && resultCode == Activity.RESULT_OK) {
            try {
                JSONObject now = new JSONObject(data.getExtras().getString(BusinessInfoActivity.businessDataKey));
                model.setmBusinessString( data.getExtras().getString(BusinessInfoActivity.businessDataKey));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // There is no result-code check here. The presence of the number extra signals that the
        // editor returned values, and all five fields are then overwritten.
        if (requestCode == invoiceRequest && data != null
                && data.hasExtra("returned_invoice_number")) {
            String returnedNumber = "";
            String returnedDate = "";
            String returnedTerms = "";
            String returnedDueDate = "";
            String returnedPo = "";

            returnedNumber = data.getExtras().getString("returned_invoice_number");
            returnedDate = data.getExtras().getString("returned_invoice_date");
            returnedTerms = data.getExtras().getString("returned_invoice_terms");
            returnedDueDate = data.getExtras().getString("returned_invoice_due_date");
            returnedPo = data.getExtras().getString("returned_invoice_po_number");

            model.setNumber(returnedNumber);
            model.setDate(returnedDate);
            model.setDueDate(returnedDueDate);
            model.setTerms(returnedTerms);
            model.setPoNumber(returnedPo);

            updateInvoiceHeader();
        }

        // The result code is not checked. A change in discount type or value sets the new-rounding
        // flag, and totals are recomputed even when no data came back.
        if (requestCode == discountRequest) {
            if (data != null) {
                if (data.hasExtra("returned_discount_type")) {
                    String returnedDiscountType = "";
                    returnedDiscountType = data.getExtras().getString("returned_discount_type");

                    if (model.getDiscountType() == null || !model.getDiscountType().equals(returnedDiscountType)) {
                        model.setIsNewRounding(true);
                    }
                    model.setDiscountType(returnedDiscountType);
                }

                if (data.hasExtra("returned_discount_value")) {
                    String returnedDiscountValue = "";
                    returnedDiscountValue = data.getExtras().getString("returned_discount_value");

                    if (model.getDiscountAmount() == null || !model.getDiscountAmount().equals(returnedDiscountValue)) {
                        model.setIsNewRounding(true);
                    }

                    model.setDiscountAmount(returnedDiscountValue);
                }
            }

            recalculateTotals();
        }

        // Type, rate and the included-tax switch set the new-rounding flag when they change, but a
        // label change does not. Totals are always recomputed.
        if (requestCode == taxRequest) {
            if (data != null) {
                if (data.hasExtra("returned_tax_type")) {
                    String returnedTaxType = "";
                    returnedTaxType = data.getExtras().getString("returned_tax_type");

                    if (model.getTaxType() == null || !model.getTaxType().equals(returnedTaxType)) {
                        model.setIsNewRounding(true);
                    }
                    model.setTaxType(returnedTaxType);
                }

                if (data.hasExtra("returned_tax_label")) {
                    String returnedTaxLabel = "";
                    returnedTaxLabel = data.getExtras().getString("returned_tax_label");

                    model.setTaxlabel(returnedTaxLabel);
                }

                if (data.hasExtra("returned_tax_koef")) {
                    String returnedTaxKoef = "";
                    returnedTaxKoef = data.getExtras().getString("returned_tax_koef");

                    if (model.getTaxRate() == null || !model.getTaxRate().equals(returnedTaxKoef)) {
                        model.setIsNewRounding(true);
                    }
                    model.setTaxRate(returnedTaxKoef);
                }

                if (data.hasExtra("returned_tax_switcher_included_tax")) {
                    boolean returnedSwithcer;
                    returnedSwithcer = data.getExtras().getBoolean("returned_tax_switcher_included_tax");

                    if (model.getTaxSwitched() == null || returnedSwithcer != model.getTaxSwitched()) {
                        model.setIsNewRounding(true);
                    }
                    model.setTaxSwitched(returnedSwithcer);
                }
            }

            recalculateTotals();
        }

        // An item chosen in the picker opens the item editor prefilled with it. With the index
        // reset to -1, that editor's result is appended.
        if (requestCode == itemsPickRequest && resultCode == Activity.RESULT_OK
                && data.hasExtra("returned_item") && !data.hasExtra("is_operation_cancelled")) {

            Intent intent = new Intent(requireContext(), ActivityAddItem.class);

            intent.putExtra("is_small_preview_of_item", false);
            intent.putExtra("is_preview_of_item_ready_to_delete", true);
            intent.putExtra("is_preview_of_item_ready_to_search", false);

            intent.putExtra("returned_item", data.getExtras().getString("returned_item"));
            intent.putExtra("now_item_currency", model.getmCurrency(requireContext()));

            selectedItemIndex = -1;

            startActivityForResult(intent, itemRequest);
        }

        // Handles results from the item editor, and from the picker when it returns result code 1.
        // A returned item replaces the remembered row or is appended. A delete result removes the
        // remembered row only when one is set.
        if (requestCode == itemRequest || (resultCode == 1 && requestCode == itemsPickRequest) ) {
            if (data != null) {
                if (data.hasExtra("returned_item") && !data.hasExtra("is_operation_cancelled")) {
                    String regionary = "";
                    JSONObject reg;

                    regionary = data.getExtras().getString("returned_item");

                    try {
                        reg = new JSONObject(regionary);

                        if (selectedItemIndex >= 0) {
                            itemsArray.put(selectedItemIndex, reg);
                            selectedItemIndex = -1;
                        } else {
                            itemsArray.put(reg);
                        }

                        // The new-rounding flag is set only when the serialized list differs from
                        // the stored one or no list is stored yet.
                        if (model.getItemsList() == null || !itemsArray.toString().equals(model.getItemsList())) {
                            model.setIsNewRounding(true);
                        }
                        model.setItemsList(itemsArray.toString());
                        refreshItems();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (data.hasExtra("is_preview_of_item_ready_to_delete") &&
                        data.getExtras().getBoolean("is_preview_of_item_ready_to_delete")) {
                    if (selectedItemIndex >= 0) {
                        itemsArray.remove(selectedItemIndex);
                        selectedItemIndex = -1;

                        if (model.getItemsList() == null || !itemsArray.toString().equals(model.getItemsList())) {
                            model.setIsNewRounding(true);
                        }
                        model.setItemsList(itemsArray.toString());
                        refreshItems();
                    }
                }
            }
        }

        if (requestCode == notesRequest) {
            if (data != null) {
                if (data.hasExtra("additional_note")) {
                    String notes = "";
                    notes = data.getExtras().getString("additional_note");
                    model.setNotes(notes);

                    // The text is overwritten when the new note is non-empty or the old text was
                    // non-empty. Clearing a note therefore empties the field, while an empty note
                    // never replaces the layout's default.
                    if (notes.length() > 0 ||
                            (notesText.getText() != null && notesText.getText().length() > 0)) {
                        notesText.setText("" + notes);
                    }
                }
            }
        }

        if (requestCode == signatureRequest) {
            if (data != null) {
                if (data.hasExtra("image_path_uri")) {
                  String imagePath = data.getExtras().getString("image_path_uri");
                  model.setSignatureImage(imagePath);
                  // The signature date is set to the current time in milliseconds whenever a path
                  // comes back.
                  model.setSignatureDate("" + System.currentTimeMillis());
                  AppPreferences.setWasChangedEstimate(requireContext(), true);
                }
            }
        }

        if (requestCode == instructionsRequest) {
            if (data != null) {
                    // All four instruction fields are overwritten whenever data is returned. Any
                    // extra that is absent becomes null.
                    model.setPaymentInstructionsOther(data.getExtras().getString("pay_other"));
                    model.setPaymentInstructionsCheckPayableTo(data.getExtras().getString("pay_card"));
                    model.setPaymentInstructionsBankTransfer(data.getExtras().getString("pay_instruction"));
                    model.setPaymentInstructionsPaypalEmail(data.getExtras().getString("pay_paypal"));
            }
        }

        // A photo URI of 4 characters or fewer is ignored. Otherwise the stored array is searched
        // for the entry whose URI equals photo_uri_start. A matching entry is replaced, or removed
        // when photo_is_deleted is present. A photo with no match is appended unless the delete
        // flag is set.
        if (requestCode == photoRequest) {
            String photo_uri = "";
            String photo_uri_start = "";
            if (data != null) {
                if (data.hasExtra("photo_uri")) {
                    photo_uri = data.getExtras().getString("photo_uri");

                    if (data.hasExtra("photo_uri_start")) {
                        photo_uri_start = data.getExtras().getString("photo_uri_start");
                    }

                    if (photo_uri.length() > 4) {
                        String note = data.getExtras().getString("photo_note");
                        String description = data.getExtras().getString("photo_description");

                        try {
                            PhotoItem newItem = new PhotoItem(photo_uri, description, note);

                            String in_array = model.getPhotosList();
                            JSONArray array = new JSONArray();
                            if (in_array != null && in_array.length() > 1) {
                                array = new JSONArray(in_array);
                            }

                            boolean contains = false;

                            for (int i = 0; i < array.length(); i++) {
                                PhotoItem item = PhotoItem.fromJson(array.getJSONObject(i), requireContext());
                                if (item.getUri().equals(photo_uri_start)) {
                                    if (!data.hasExtra("photo_is_deleted")) {
                                        array.put(i, newItem.toJson(requireContext()));
                                    } else {
                                        array.remove(i);
                                    }
                                    contains = true;
                                }
                            }

                            if (!contains && !data.hasExtra("photo_is_deleted")) {
                                array.put(newItem.toJson(requireContext()));
                            }

                            model.setPhotosList(array.toString());
                            // Redraws the photo list from the saved string, which also
                            // re-evaluates whether the add-photo image is shown.
                            refreshPhotos();
                        } catch (JSONException e) {}
                    }

                }
            }
        }

        if (requestCode == paymentsRequest) {
            if (data != null) {
                // The returned list replaces the stored one, and the payment total and balance are
                // recomputed from it against the current totalAmount.
                model.setPaymentsList(data.getExtras().getString(ActivityAddPayments.paymentsArrayKey));

                updatePaymentsTotals();
            }
        }

        AppPreferences.setWasChangedEstimate(requireContext(), true);
        AppPreferences.setWasInvoiceOrEstimateChanged(requireContext(), true);

        //update all altered values
        model.saveState();

        // Same highest-id rule as in onDestroy, applied after every result.
        if (model.getEstimateId() > AppPreferences.getLastInsertedEstimateId(requireContext())) {
            AppPreferences.setLastInsertedEstimateId(requireContext(), model.getEstimateId());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Marks this fragment as contributing items to the host's options menu.
        setHasOptionsMenu(true);
    }
}
