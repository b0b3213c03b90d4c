/*
 * Lets the user review and edit a list of payments against a fixed total, and shows how much has
 * been paid and how much is still due. The payments come in as a JSON array string in the
 * launching intent and are held in paymentsArray, which is the only source of truth. Every change
 * rebuilds the adapter's list and the paid sum from that array through buildPaymentList. Adding or
 * editing a row goes through ActivityPay, and a row index remembered before launch decides whether
 * the result replaces a row or is appended. Deleting asks for confirmation in an action sheet
 * first. Back returns the array string and the paid sum to the caller.
 */
package com.cyvitia.zintego;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.zintego.helpers.Currency;
import com.cyvitia.zintego.helpers.DialogEvents;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AmountFormatter;
import unnamed.ResourceIds;
import unnamed.ChoiceAdapter;
import unnamed.LayoutRes;
import unnamed.ActionSheetDialog;
import unnamed.StringResourceIds;
import unnamed.Payment;
import unnamed.PaymentsAdapter;
import androidx.core.content.ContextCompat;

public class ActivityAddPayments extends BaseActivityRotation implements View.OnClickListener, PaymentsAdapter.OnPaymentActionListener, ChoiceAdapter.ChoiceListener {

    /**
     * Extra keys shared with the caller: the total as a decimal string, the currency symbol, the
     * payments as a JSON array string, and, on return, the paid sum as a BigDecimal.
     */
    public static String totalKey = "total_to_pay";
    public static String currencySymbolKey = "currency_symbol_to_pay";
    public static String paymentsArrayKey = "array_of_pay";
    public static String paidAmountKey = "paid_amount";

    /**
     * One request code serves both adding and editing, because lastClickedIndex tells the two
     * apart when the result arrives.
     */
    private int requestCode = 3001;
    /**
     * A value of -1 means the next ActivityPay result is a new payment; any other value is the
     * array index of the row being edited.
     */
    private int lastClickedIndex = -1;
    /**
     * Index of the row whose deletion waits for the user to answer the confirmation sheet.
     */
    private int lastDeletedIndex = -1;

    private PaymentsAdapter paymentsAdapter;
    private RecyclerView recyclerView;
    private JSONArray paymentsArray;
    private String currencySymbol;
    /**
     * Rebuilt from zero by each buildPaymentList call, so it always matches the current array.
     */
    private BigDecimal paidAmount;
    private BigDecimal totalAmount;
    /**
     * Shared by onClick and onPaymentClick, so one debounce window covers both the add button and
     * the row taps.
     */
    private long lastClickTime = 0;

    ActionSheetDialog paymentDialog;

    @Override
    public void onClick(View v) {
        // A click less than 600 ms after the last accepted one is dropped, and only accepted
        // clicks move lastClickTime. For example, with lastClickTime at 10000, a click at 10400 is
        // ignored and one at 10700 goes through.
        if (SystemClock.elapsedRealtime() - lastClickTime < 600){ // threshold == .6 second
            if(SystemClock.elapsedRealtime() > lastClickTime) return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        if (v.getId() == ResourceIds.container_add) {
            // Resetting the index makes onActivityResult append the returned payment instead of
            // overwriting the last edited row.
            lastClickedIndex = -1;
            Intent intent = new Intent(this, ActivityPay.class);
            intent.putExtra(currencySymbolKey, currencySymbol);
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedState){
        super.onCreate(savedState);
        setContentView(LayoutRes.activity_add_payments);
        setupEdgeToEdge(findViewById(ResourceIds.container));

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_add_client);
        getSupportActionBar().setElevation(0);
        View mLayout = getSupportActionBar().getCustomView();

        ((Toolbar) mLayout.getParent()).setContentInsetsAbsolute(0, 0);
        ((Toolbar) mLayout.getParent()).setPadding(0, 0, 0, 0);

        ((TextView) mLayout.findViewById(ResourceIds.txt_action_title)).setText(StringResourceIds.add_payments_title);
        mLayout.findViewById(ResourceIds.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnResultAndFinish();
            }
        });

        // Finishing without setResult leaves the caller with RESULT_CANCELED and no extras, so
        // every change made here is discarded.
        mLayout.findViewById(ResourceIds.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        View view = findViewById(ResourceIds.container_add);
        view.setOnClickListener(this);

        currencySymbol = getIntent().getExtras().getString(currencySymbolKey);
        // The caller must send the total as a parseable decimal string; a missing or malformed
        // value throws here and the screen cannot open.
        totalAmount = BigDecimal.valueOf(Double.parseDouble(getIntent().getExtras().getString(totalKey)));
        String pAmount = getIntent().getExtras().getString(paymentsArrayKey);

        // A saved array replaces the intent's list, an empty "[]" (2 characters) included, so
        // payments deleted before a recreation stay deleted.
        if(savedState != null){
            lastClickedIndex = savedState.getInt("mLastClicked");
            lastDeletedIndex = savedState.getInt("mLastClickedDelete");
            if(savedState.getString("mPaymentsArray").length() > 1){
                pAmount = savedState.getString("mPaymentsArray");
            }
        }

        paymentsArray = new JSONArray();
        // A null string, or one of two characters or fewer such as "[]", keeps the empty array;
        // malformed JSON is logged and also leaves the array empty.
        if(pAmount != null && pAmount.length() > 2){
            try {
                paymentsArray = new JSONArray(pAmount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        setupViews();
    }


    private void setupViews(){
        // When Currency.isRussianLocale returns true the symbol follows the amount; otherwise it
        // comes before it. updateTotals uses the same rule.
        if (Currency.isRussianLocale(this)) {
            ((TextView) findViewById(ResourceIds.total_value)).setText(AmountFormatter.format(totalAmount.doubleValue())+currencySymbol);
        }else{
            ((TextView) findViewById(ResourceIds.total_value)).setText(currencySymbol + AmountFormatter.format(totalAmount.doubleValue()));
        }
        // buildPaymentList also fills paidAmount and the paid and due labels, so the totals are
        // correct before the list is first drawn.
        paymentsAdapter = new PaymentsAdapter(this, buildPaymentList(), this, currencySymbol);

        recyclerView = findViewById(ResourceIds.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(paymentsAdapter);
    }

    private ArrayList buildPaymentList(){
        ArrayList paymentsList = new ArrayList();
        // Starting from zero on each rebuild keeps payments from being counted twice after an edit
        // or a delete.
        paidAmount = BigDecimal.valueOf(0);
        for(int i=0; i<paymentsArray.length(); i++){
            try {
                Payment p = Payment.fromJson(paymentsArray.getJSONObject(i));
                if(p != null) {
                    paymentsList.add(p);
                    try{
                        BigDecimal paid = BigDecimal.valueOf(0);
                        // An empty amount counts as zero, and an unparseable one is skipped by the
                        // empty catch while its payment still appears in the list. Amounts "10.5",
                        // "" and "4" give a paid sum of 14.5.
                        if(p.getAmount().length() > 0) {
                            paid = BigDecimal.valueOf(Double.parseDouble(p.getAmount()));
                        }
                        paidAmount = paidAmount.add(paid);
                    }catch (Exception excp){}
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs after the loop so the labels show the sum of the whole array.
        updateTotals();
        return paymentsList;
    }

    public void showPaymentDialog() {
        ArrayList arr = DialogEvents.getYesEvents();
        ChoiceAdapter choiceAdapter = new ChoiceAdapter(this, arr, this);

        // Kept in a field so onChoiceSelected can dismiss it after any choice.
        paymentDialog = new ActionSheetDialog(this, choiceAdapter);
        paymentDialog.show();
        paymentDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onChoiceSelected(final DialogEvents event) {
        if (event == DialogEvents.YES) {
            // The row is removed from the JSON array itself, and then the list and the totals are
            // rebuilt from it.
            paymentsArray.remove(lastDeletedIndex);
            paymentsAdapter.setPayments(buildPaymentList());
            paymentsAdapter.refresh();
        }
        if (paymentDialog != null) {
            paymentDialog.dismiss();
        }
    }


    @Override
    public void onPaymentClick(Payment currentPayment, int pos) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 600){ // threshold == .6 second
            if(SystemClock.elapsedRealtime() > lastClickTime) return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // Remembered so the result from ActivityPay replaces this row instead of being appended.
        lastClickedIndex = pos;

        Intent intent = new Intent(this, ActivityPay.class);
        intent.putExtra(currencySymbolKey, currencySymbol);
        // The current payment goes to ActivityPay as JSON so the form opens already filled.
        intent.putExtra(ActivityPay.EXTRA_PAYMENT_DATA, currentPayment.toJsonString());
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onPaymentDelete(final int pos) {
        // Nothing is removed yet; the index waits until the user confirms YES.
        this.lastDeletedIndex = pos;
        showPaymentDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            // A cancelled ActivityPay sends no payment extra, so the list stays as it is.
            if (data != null && data.hasExtra(ActivityPay.EXTRA_PAYMENT_DATA)) {
                String getData = data.getExtras().getString(ActivityPay.EXTRA_PAYMENT_DATA);
                JSONObject jObject = Payment.parseJson(getData);
                if(jObject != null){
                    if(lastClickedIndex != -1){
                        try {
                            // JSONArray.put with an index overwrites the entry at that position.
                            paymentsArray.put(lastClickedIndex, jObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        paymentsArray.put(jObject);
                    }

                    paymentsAdapter.setPayments(buildPaymentList());
                    paymentsAdapter.refresh();
                }
            }
        }
    }


    private void returnResultAndFinish(){
        Intent returnIntent = new Intent();
        // The payments go back as the array's JSON string, and the paid sum goes back as a
        // Serializable BigDecimal.
        returnIntent.putExtra(paymentsArrayKey, paymentsArray.toString());
        returnIntent.putExtra(paidAmountKey, paidAmount);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private void updateTotals(){
        // For example, a total of 20 with 14.5 paid shows 5.5 due. The due amount is not clamped,
        // so overpaying shows a negative value.
        BigDecimal totalDue = totalAmount.subtract(paidAmount);
        String totalDueFormatted = AmountFormatter.format(totalDue.doubleValue());
        if (Currency.isRussianLocale(this)) {
            ((TextView) findViewById(ResourceIds.txt_paid_value)).setText(AmountFormatter.format(paidAmount.doubleValue())+currencySymbol);
            ((TextView) findViewById(ResourceIds.txt_due_value)).setText(totalDueFormatted+currencySymbol);
        }else{
            ((TextView) findViewById(ResourceIds.txt_paid_value)).setText(currencySymbol + AmountFormatter.format(paidAmount.doubleValue()));
            ((TextView) findViewById(ResourceIds.txt_due_value)).setText(currencySymbol + totalDueFormatted);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onBackPressed() {
        returnResultAndFinish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The array and both indexes are saved so that, after a recreation, edits and deletions
        // survive and a pending result or confirmation still targets the same row.
        outState.putString("mPaymentsArray", paymentsArray.toString());
        outState.putInt("mLastClicked", lastClickedIndex);
        outState.putInt("mLastClickedDelete", lastDeletedIndex);
        super.onSaveInstanceState(outState);
    }
}
