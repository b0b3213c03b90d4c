/*
 * Builds a copy of a stored invoice or estimate. It re-prices each line from the current item
 * catalog, recomputes the subtotal, discount, tax, total and balance due, then assigns the next
 * unused document number. Both methods follow the same path: parse the JSON item list, replace
 * lines that point to a catalog item with fresh catalog data, add line totals minus line discounts
 * into a subtotal and a taxable subtotal, apply the document discount and the tax mode, and round
 * the total. The balance due shifts by the change in total, and the counter in AppPreferences
 * moves past the number taken. The two methods differ only in the entity type, number repository
 * and counter they use.
 */
package unnamed;

import android.content.Context;

import com.cyvitia.zintego.data.EstimateDataRepository;
import com.cyvitia.zintego.data.EstimateEntity;
import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.InvoiceEntity;
import com.cyvitia.zintego.data.ItemsDataRepository;
import com.cyvitia.zintego.data.ItemsEntity;
import com.cyvitia.zintego.helpers.Currency;
import com.cyvitia.zintego.helpers.Discounts;
import com.cyvitia.zintego.helpers.Taxes;

import java.math.BigDecimal;
import java.math.MathContext;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Has only static methods and no fields, so nothing carries over between calls except what the
 * repositories and AppPreferences hold.
 */
public class DocumentDuplicator {

    /**
     * Returns a new InvoiceEntity built from the given one, and this method does not save it
     * through any repository. The context reaches the item and invoice repositories and the
     * numbering preference, so each call advances the stored invoice counter even if the caller
     * discards the result.
     */
    public static InvoiceEntity cloneInvoice(InvoiceEntity invoiceEntity, Context context){
        // Kept as text so the balance-due step can measure how far the recomputed total moved from
        // the stored one.
        String old_invoice_total = invoiceEntity.getTotal();
        BigDecimal invoice_total = BigDecimal.valueOf(0);
        BigDecimal invoice_raw_total = BigDecimal.valueOf(0);
        BigDecimal invoice_total_tax=BigDecimal.valueOf(0);
        // Starts as the stored JSON text and is replaced only when a line is re-priced from the
        // catalog. An invoice with no catalog-linked lines keeps its item list exactly as stored.
        String invoice_json_items = invoiceEntity.getItemsList();
        Discounts invoice_discount_type= Discounts.fromString(invoiceEntity.getDiscountType());
        BigDecimal invoice_calc_subtotal =BigDecimal.valueOf(0);
        BigDecimal invoice_calc_subtotal_discount =BigDecimal.valueOf(0);
        BigDecimal invoice_calc_subtotal_taxable =BigDecimal.valueOf(0);
        BigDecimal invoice_calc_subtotal_taxable_discount =BigDecimal.valueOf(0);
        BigDecimal invoice_calc_subtotal_tax =BigDecimal.valueOf(0);
        BigDecimal invoice_calc_subtotal_taxable_item_in_subtotal=BigDecimal.valueOf(0);
        BigDecimal invoice_deduct_tax =BigDecimal.valueOf(0);
        Taxes invoice_tax_type = Taxes.fromName(invoiceEntity.getTaxType());
        JSONArray itemsArray = new JSONArray();
        try {
            // A null or empty item list leaves the array empty, so the loop is skipped and the
            // subtotals stay zero before the discount and tax steps.
            if (invoice_json_items != null && invoice_json_items.length() > 0) {
                itemsArray = new JSONArray(invoice_json_items);
            }
            for (int i = 0; i < itemsArray.length(); i++) {
                LineItem item = LineItem.fromJson(itemsArray.getJSONObject(i));
                // Lines with a catalog id of zero or less keep their stored cost and description,
                // and so do lines that did not parse.
                long extractID =  (item != null)?item.getItemId():0;
                if(extractID >0){
                    ItemsEntity dbItem = ItemsDataRepository.getInstance(context).loadItems(extractID);
                    if(dbItem!=null){
                        // Cost is stored as text. A value that does not parse throws
                        // NumberFormatException, which the JSONException handler below does not
                        // catch, so it leaves the method.
                        double cost = Double.parseDouble(dbItem.getCost());
                        // The rebuilt line keeps the quantity and line discount chosen on the
                        // invoice and takes every other argument from the catalog item.
                        item= new LineItem(dbItem.getId(),
                                dbItem.getDescription(),
                                cost,
                                item.getQuantity(),
                                item.getDiscountType(),
                                item.getDiscountAmount(),
                                Currency.findByCode(dbItem.getCurrency()),
                                dbItem.getSwitcher(),
                                dbItem.getTotalCost(),
                                dbItem.getNotes(),
                                dbItem.getTaxPercent());
                        // Writing the re-priced line back at the same index and re-serialising
                        // keeps the saved item list in step with the amounts computed from it.
                        itemsArray.put(i, item.toJson());
                        invoice_json_items = itemsArray.toString();
                    }
                }
                // The line total is quantity times cost passed through AmountFormatter.round, e.g.
                // 3 × 16.50 = 49.50. A line that did not parse contributes 0.
                double invoice_item_total = (item != null)?AmountFormatter.round(BigDecimal.valueOf(item.getQuantity()).multiply(BigDecimal.valueOf(item.getCost())).doubleValue()):0;

                Discounts sub_item_discount_type= (item != null)?item.getDiscountType():null;
                boolean is_taxable_item = (item != null && item.isTaxable());
                BigDecimal sub_item_calc_sub_total =BigDecimal.valueOf(0);

                if(sub_item_discount_type.equals(Discounts.PERCENT)){
                    try {
                        if (item.getDiscountAmount().length() > 0) {
                            // A percent line discount is taken from the rounded line total, so
                            // 49.50 at 10 gives 4.95. An empty or unparsable amount leaves the
                            // discount at zero, because the exception is swallowed.
                            sub_item_calc_sub_total = BigDecimal.valueOf(AmountFormatter.round(BigDecimal.valueOf(invoice_item_total).multiply(BigDecimal.valueOf(Double.parseDouble(item.getDiscountAmount()))).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32).doubleValue())); //new version with corrected round
                        }
                    }catch (Exception e){

                    }
                }else if (sub_item_discount_type.equals(Discounts.FIX)){
                    try {
                        if (item.getDiscountAmount().length() > 0) {
                            // A fixed line discount is used as given, without rounding, and is not
                            // capped at the line total, so it can make the line's net amount
                            // negative.
                            sub_item_calc_sub_total = BigDecimal.valueOf(Double.parseDouble(item.getDiscountAmount()));
                        }
                    }catch (Exception e){

                    }
                }
                // After the loop this holds the sum of line totals net of line discounts, before
                // the invoice-level discount. This is the value stored as the new subtotal.
                invoice_calc_subtotal = invoice_calc_subtotal.subtract(sub_item_calc_sub_total).add(BigDecimal.valueOf(invoice_item_total)); //CALC SUBTOTAL MINUS DISCOUNT
                if(is_taxable_item){
                    // The same net amount is added here only for lines whose isTaxable is true.
                    // This taxable subtotal is the base for the TOTAL and DEDUCT tax modes below.
                    invoice_calc_subtotal_taxable=invoice_calc_subtotal_taxable.subtract(sub_item_calc_sub_total).add(BigDecimal.valueOf(invoice_item_total));
                    if(invoice_tax_type.equals(Taxes.FOR_ONE)){
                        try {
                            if (item.getTaxPercent().length() > 0) {
                                // With per-line tax, each taxable line is taxed on its own net
                                // amount at its own percent: (49.50 − 4.95) × 8 / 100 = 3.564. The
                                // sum is not rounded until it joins the total.
                                BigDecimal sub_item_calc_sub_total_tax = BigDecimal.valueOf(AmountFormatter.round(BigDecimal.valueOf(invoice_item_total).subtract(sub_item_calc_sub_total).doubleValue())).multiply(BigDecimal.valueOf(Double.parseDouble(item.getTaxPercent()))).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32); //calc item tax without new rounding
                                invoice_calc_subtotal_tax = invoice_calc_subtotal_tax.add(sub_item_calc_sub_total_tax);
                            }
                            invoice_calc_subtotal_taxable_item_in_subtotal = invoice_calc_subtotal_taxable_item_in_subtotal.add(BigDecimal.valueOf(invoice_item_total)).subtract(sub_item_calc_sub_total);
                        }catch (Exception e){

                        }
                    }
                }
            }

            // A percent invoice discount is applied to both the subtotal and the taxable subtotal,
            // so tax is charged on the discounted base. getIsNewRounding chooses whether each
            // result is rounded.
            if(invoice_discount_type.equals(Discounts.PERCENT) && invoiceEntity.getDiscountAmount().length() > 0){
                if(invoiceEntity.getIsNewRounding()){
                    invoice_calc_subtotal_discount = BigDecimal.valueOf(AmountFormatter.round(invoice_calc_subtotal.multiply(BigDecimal.valueOf(Double.parseDouble(invoiceEntity.getDiscountAmount()))).divide(BigDecimal.valueOf(100),MathContext.DECIMAL32).doubleValue()));
                    invoice_calc_subtotal_taxable_discount =  BigDecimal.valueOf(AmountFormatter.round(invoice_calc_subtotal_taxable.multiply(BigDecimal.valueOf(Double.parseDouble(invoiceEntity.getDiscountAmount()))).divide(BigDecimal.valueOf(100),MathContext.DECIMAL32).doubleValue())); //new version with corrected round
                }else {
                    // DECIMAL32 keeps seven significant digits, so a quotient such as 12345.678 is
                    // held as 12345.68.
                    invoice_calc_subtotal_discount = invoice_calc_subtotal.multiply(BigDecimal.valueOf(Double.parseDouble(invoiceEntity.getDiscountAmount()))).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32); //old version calc without round
                    invoice_calc_subtotal_taxable_discount = invoice_calc_subtotal_taxable.multiply(BigDecimal.valueOf(Double.parseDouble(invoiceEntity.getDiscountAmount()))).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32);
                }
            }else if (invoice_discount_type.equals(Discounts.FIX) && invoiceEntity.getDiscountAmount().length() > 0){
                // A fixed invoice discount is shared out to the taxable part in proportion: a
                // discount of 10 on a subtotal of 200 with 150 taxable gives 10 × 150 / 200 = 7.5.
                invoice_calc_subtotal_discount = BigDecimal.valueOf(Double.parseDouble(invoiceEntity.getDiscountAmount()));
                // Skipping the split on a zero subtotal avoids dividing by zero. The taxable
                // discount then stays 0.
                if(invoice_calc_subtotal.doubleValue()!=0){
                    invoice_calc_subtotal_taxable_discount = invoice_calc_subtotal_discount.multiply(invoice_calc_subtotal_taxable).divide(invoice_calc_subtotal, MathContext.DECIMAL32);
                }
            }

            // This inner handler swallows a failure to parse the tax rate, which leaves the raw
            // total at zero.
            try {
                double invoice_tax_value =0;

                // A null or empty tax rate counts as 0 percent.
                if (invoiceEntity.getTaxRate()!=null && invoiceEntity.getTaxRate().length()!=0){
                    invoice_tax_value= Double.parseDouble(invoiceEntity.getTaxRate());
                }

                if(invoice_tax_type.equals(Taxes.TOTAL)){
                    if(invoiceEntity.getTaxSwitched()){
                        invoice_raw_total = invoice_calc_subtotal.subtract(invoice_calc_subtotal_discount); //determine of the switcher "tax calculated to final total"
                    }else {
                        // Tax falls on the discounted taxable base: (150 − 7.5) × 8 / 100 = 11.4,
                        // so the raw total is 200 − 10 + 11.4 = 201.4.
                        invoice_total_tax = invoice_calc_subtotal_taxable.subtract(invoice_calc_subtotal_taxable_discount).multiply(BigDecimal.valueOf(invoice_tax_value)).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32);
                        invoice_raw_total = invoice_calc_subtotal.subtract(invoice_calc_subtotal_discount).add(invoice_total_tax);
                    }
                }else if(invoice_tax_type.equals(Taxes.DEDUCT)){
                    // Deducted tax is the negative of the same base times the rate: −(150 − 7.5) ×
                    // 8 / 100 = −11.4, giving 200 − 10 − 11.4 = 178.6.
                    invoice_deduct_tax = BigDecimal.valueOf(0).subtract(invoice_calc_subtotal_taxable).add(invoice_calc_subtotal_taxable_discount).multiply(BigDecimal.valueOf(invoice_tax_value)).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32);
                    invoice_raw_total = invoice_calc_subtotal.subtract(invoice_calc_subtotal_discount).add(invoice_deduct_tax);
                }else if(invoice_tax_type.equals(Taxes.FOR_ONE)){
                    if(invoiceEntity.getTaxSwitched()){
                        invoice_raw_total = invoice_calc_subtotal.subtract(invoice_calc_subtotal_discount); //is included (no tax value)
                    }else {
                        // Uses the per-line tax sum gathered in the loop. The invoice-level rate
                        // read above plays no part in this mode.
                        invoice_total_tax = invoice_calc_subtotal_tax; //is excluded
                        invoice_raw_total = invoice_calc_subtotal.subtract(invoice_calc_subtotal_discount).add(invoice_total_tax);
                    }
                }else {
                    // Any other tax mode adds no tax, and the total is the subtotal minus the
                    // invoice discount.
                    invoice_raw_total = invoice_calc_subtotal.subtract(invoice_calc_subtotal_discount);
                }
            }catch (Exception ex){

            }

        }catch (JSONException e) {
            // A malformed item list ends the computation here. The amounts already accumulated are
            // kept and the copy is still built.
            e.printStackTrace();
        }

        //round new values
        invoice_raw_total = BigDecimal.valueOf(AmountFormatter.round(invoice_raw_total.doubleValue())); //TOTAL

        //Balance due
        String newBalanceDue =invoiceEntity.getBalanceDue();
        try{
            // The balance due moves by the change in total: an old total of 100, an old balance of
            // 40 and a new total of 110 give 110 − 100 + 40 = 50. If either stored value is null
            // or not numeric, the stored balance is kept.
            newBalanceDue =""+invoice_raw_total.subtract(BigDecimal.valueOf(AmountFormatter.round(Double.parseDouble(old_invoice_total)))).add(BigDecimal.valueOf(AmountFormatter.round(Double.parseDouble(newBalanceDue))));
        }catch (Exception e){

        }

        // next free number, zero-padded to at least three digits
        long invoiceNumber = AppPreferences.getActualInvoiceNumber(context);
        // Numbers below 100 are padded to three digits, so 7 becomes "007" and 42 becomes "042".
        // Numbers of 100 and above are used as they are.
        String invoiceNumberPrefix = ""+invoiceNumber;
        if(invoiceNumber<10){
            invoiceNumberPrefix="00"+invoiceNumber;
        }else if(invoiceNumber<100){
            invoiceNumberPrefix="0"+invoiceNumber;
        }

        InvoiceDataRepository iDrepo = InvoiceDataRepository.getInstance(context);
        // Stored invoices are probed until a number with no match is found, so a counter that lags
        // behind existing invoices still yields a fresh number.
        while (iDrepo.loadAnyInvoiceByNumber(invoiceNumberPrefix)!=null){
            invoiceNumber++;
            invoiceNumberPrefix = ""+invoiceNumber;
            if(invoiceNumber<10){
                invoiceNumberPrefix="00"+invoiceNumber;
            }else if(invoiceNumber<100){
                invoiceNumberPrefix="0"+invoiceNumber;
            }
        }
        // The counter is stored one past the number taken. If 7 is read and "007" and "008" exist,
        // "009" is used and 10 is stored.
        AppPreferences.setActualInvoiceNumber(context, invoiceNumber+1);

        // The item list carries the re-priced lines, so they agree with the subtotal, total and
        // balance passed here. The number and creation time are new.
        InvoiceEntity newInvoiceEntity = new InvoiceEntity(
                invoiceNumberPrefix,
                ""+System.currentTimeMillis(),
                invoiceEntity.getTerms(),
                invoiceEntity.getDueDate(),
                invoiceEntity.getPoNumber(),
                invoiceEntity.getClientID(),
                invoiceEntity.getClientName(),
                invoiceEntity.getClientString(),
                invoiceEntity.getBusinessString(),
                false,
                invoice_json_items,
                invoiceEntity.getCurrency(),
                ""+invoice_calc_subtotal,
                invoiceEntity.getDiscountType(),
                invoiceEntity.getDiscountAmount(),
                invoiceEntity.getTaxType(),
                invoiceEntity.getTaxlabel(),
                invoiceEntity.getTaxRate(),
                invoiceEntity.getTaxSwitched(),
                ""+invoice_raw_total,
                invoiceEntity.getPaymentsList(),
                newBalanceDue,
                invoiceEntity.getPhotosList(),
                invoiceEntity.getPaymentInstructionsBankTransfer(),
                invoiceEntity.getPaymentInstructionsPaypalEmail(),
                invoiceEntity.getPaymentInstructionsCheckPayableTo(),
                invoiceEntity.getPaymentInstructionsOther(),
                invoiceEntity.getSignatureImage(),
                invoiceEntity.getSignatureDate(),
                invoiceEntity.getNotes(),
                invoiceEntity.getStatus(),
                invoiceEntity.getHistoryList(),
                invoiceEntity.getFixTime(),
                invoiceEntity.getFixLang(),
                invoiceEntity.getFixPrefix(),
                System.currentTimeMillis(),
                true);
        // The result carries the new number and creation times and the recomputed items, subtotal,
        // total and balance. Apart from two fixed flags, the remaining arguments are copied from
        // the source.
        return newInvoiceEntity;
    }

    /**
     * Mirrors cloneInvoice step for step but works on estimates. Numbers are checked against
     * EstimateDataRepository, and the estimate counter in AppPreferences is advanced, even when
     * the caller discards the result.
     */
    public static EstimateEntity cloneEstimate(EstimateEntity estimateEntity, Context context){
        // The stored total is needed later to shift the balance due by how far the recomputed
        // total moved.
        String old_estimate_total = estimateEntity.getTotal();
        BigDecimal estimate_total = BigDecimal.valueOf(0);
        BigDecimal estimate_raw_total = BigDecimal.valueOf(0);
        BigDecimal estimate_total_tax=BigDecimal.valueOf(0);
        // Stays the stored text unless some line is re-priced from the catalog.
        String estimate_json_items = estimateEntity.getItemsList();
        Discounts estimate_discount_type= Discounts.fromString(estimateEntity.getDiscountType());
        BigDecimal estimate_calc_subtotal =BigDecimal.valueOf(0);
        BigDecimal estimate_calc_subtotal_discount =BigDecimal.valueOf(0);
        BigDecimal estimate_calc_subtotal_taxable =BigDecimal.valueOf(0);
        BigDecimal estimate_calc_subtotal_taxable_discount =BigDecimal.valueOf(0);
        BigDecimal estimate_calc_subtotal_tax =BigDecimal.valueOf(0);
        BigDecimal estimate_calc_subtotal_taxable_item_in_subtotal=BigDecimal.valueOf(0);
        BigDecimal estimate_deduct_tax =BigDecimal.valueOf(0);
        Taxes estimate_tax_type = Taxes.fromName(estimateEntity.getTaxType());
        JSONArray itemsArray = new JSONArray();
        try {
            if (estimate_json_items != null && estimate_json_items.length() > 0) {
                itemsArray = new JSONArray(estimate_json_items);
            }
            for (int i = 0; i < itemsArray.length(); i++) {
                LineItem item = LineItem.fromJson(itemsArray.getJSONObject(i));
                long extractID =  (item != null)?item.getItemId():0;
                // Each linked line does its own catalog lookup, so two lines with the same item id
                // both get the current catalog data.
                if(extractID >0){
                    ItemsEntity dbItem = ItemsDataRepository.getInstance(context).loadItems(extractID);
                    if(dbItem!=null){
                        // A catalog cost that does not parse throws NumberFormatException, which
                        // leaves the method because only JSONException is caught below.
                        double cost = Double.parseDouble(dbItem.getCost());
                        item= new LineItem(dbItem.getId(),
                                dbItem.getDescription(),
                                cost,
                                item.getQuantity(),
                                item.getDiscountType(),
                                item.getDiscountAmount(),
                                Currency.findByCode(dbItem.getCurrency()),
                                dbItem.getSwitcher(),
                                dbItem.getTotalCost(),
                                dbItem.getNotes(),
                                dbItem.getTaxPercent());
                        // Replacing the entry in place and re-serialising keeps the stored items
                        // matching the amounts summed below.
                        itemsArray.put(i, item.toJson());
                        estimate_json_items = itemsArray.toString();
                    }
                }
                // For example, a quantity of 4 at a cost of 20 gives a line total of 80.
                double estimate_item_total = (item != null)?AmountFormatter.round(BigDecimal.valueOf(item.getQuantity()).multiply(BigDecimal.valueOf(item.getCost())).doubleValue()):0;

                Discounts sub_item_discount_type= (item != null)?item.getDiscountType():null;
                boolean is_taxable_item = (item != null && item.isTaxable());
                BigDecimal sub_item_calc_sub_total =BigDecimal.valueOf(0);

                if(sub_item_discount_type.equals(Discounts.PERCENT)){
                    try {
                        if (item.getDiscountAmount().length() > 0) {
                            // A percent line discount of 25 on a line total of 80 gives 20. An
                            // empty or unparsable amount leaves it at zero.
                            sub_item_calc_sub_total = BigDecimal.valueOf(AmountFormatter.round(BigDecimal.valueOf(estimate_item_total).multiply(BigDecimal.valueOf(Double.parseDouble(item.getDiscountAmount()))).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32).doubleValue())); //new version with corrected round
                        }
                    }catch (Exception e){

                    }
                }else if (sub_item_discount_type.equals(Discounts.FIX)){
                    try {
                        if (item.getDiscountAmount().length() > 0) {
                            // The fixed amount is subtracted as given, with no cap at the line
                            // total.
                            sub_item_calc_sub_total = BigDecimal.valueOf(Double.parseDouble(item.getDiscountAmount()));
                        }
                    }catch (Exception e){

                    }
                }
                // The subtotal accumulates each line's total minus its line discount, e.g. 80 − 20
                // = 60 from the line above.
                estimate_calc_subtotal = estimate_calc_subtotal.subtract(sub_item_calc_sub_total).add(BigDecimal.valueOf(estimate_item_total)); //CALC SUBTOTAL MINUS DISCOUNT
                if(is_taxable_item){
                    estimate_calc_subtotal_taxable=estimate_calc_subtotal_taxable.subtract(sub_item_calc_sub_total).add(BigDecimal.valueOf(estimate_item_total));
                    if(estimate_tax_type.equals(Taxes.FOR_ONE)){
                        try {
                            if (item.getTaxPercent().length() > 0) {
                                // Per-line tax in FOR_ONE mode: a net of 60 at 5 percent adds 3 to
                                // the tax sum.
                                BigDecimal sub_item_calc_sub_total_tax = BigDecimal.valueOf(AmountFormatter.round(BigDecimal.valueOf(estimate_item_total).subtract(sub_item_calc_sub_total).doubleValue())).multiply(BigDecimal.valueOf(Double.parseDouble(item.getTaxPercent()))).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32); //calc item tax without new rounding
                                estimate_calc_subtotal_tax = estimate_calc_subtotal_tax.add(sub_item_calc_sub_total_tax);
                            }
                            estimate_calc_subtotal_taxable_item_in_subtotal = estimate_calc_subtotal_taxable_item_in_subtotal.add(BigDecimal.valueOf(estimate_item_total)).subtract(sub_item_calc_sub_total);
                        }catch (Exception e){

                        }
                    }
                }
            }

            // The same discount percent cuts both the subtotal and the taxable subtotal. The
            // rounding flag on the estimate picks the rounded or unrounded form.
            if(estimate_discount_type.equals(Discounts.PERCENT) && estimateEntity.getDiscountAmount().length() > 0){
                if(estimateEntity.getIsNewRounding()){
                    estimate_calc_subtotal_discount = BigDecimal.valueOf(AmountFormatter.round(estimate_calc_subtotal.multiply(BigDecimal.valueOf(Double.parseDouble(estimateEntity.getDiscountAmount()))).divide(BigDecimal.valueOf(100),MathContext.DECIMAL32).doubleValue()));
                    estimate_calc_subtotal_taxable_discount =  BigDecimal.valueOf(AmountFormatter.round(estimate_calc_subtotal_taxable.multiply(BigDecimal.valueOf(Double.parseDouble(estimateEntity.getDiscountAmount()))).divide(BigDecimal.valueOf(100),MathContext.DECIMAL32).doubleValue())); //new version with corrected round
                }else {
                    estimate_calc_subtotal_discount = estimate_calc_subtotal.multiply(BigDecimal.valueOf(Double.parseDouble(estimateEntity.getDiscountAmount()))).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32); //old version calc without round
                    estimate_calc_subtotal_taxable_discount = estimate_calc_subtotal_taxable.multiply(BigDecimal.valueOf(Double.parseDouble(estimateEntity.getDiscountAmount()))).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32);
                }
            }else if (estimate_discount_type.equals(Discounts.FIX) && estimateEntity.getDiscountAmount().length() > 0){
                // The fixed discount comes off the whole subtotal. Its taxable share is computed
                // only when the subtotal is non-zero.
                estimate_calc_subtotal_discount = BigDecimal.valueOf(Double.parseDouble(estimateEntity.getDiscountAmount()));
                if(estimate_calc_subtotal.doubleValue()!=0){
                    // The proportional split works like this: a discount of 30 on a subtotal of
                    // 300 with 100 taxable gives 30 × 100 / 300 = 10.
                    estimate_calc_subtotal_taxable_discount = estimate_calc_subtotal_discount.multiply(estimate_calc_subtotal_taxable).divide(estimate_calc_subtotal, MathContext.DECIMAL32);
                }
            }

            // A tax rate that fails to parse is swallowed here and leaves the raw total at zero.
            try {
                double estimate_tax_value =0;

                if (estimateEntity.getTaxRate()!=null && estimateEntity.getTaxRate().length()!=0){
                    estimate_tax_value= Double.parseDouble(estimateEntity.getTaxRate());
                }

                if(estimate_tax_type.equals(Taxes.TOTAL)){
                    if(estimateEntity.getTaxSwitched()){
                        estimate_raw_total = estimate_calc_subtotal.subtract(estimate_calc_subtotal_discount); //determine of the switcher "tax calculated to final total"
                    }else {
                        // With 300 taxable, no taxable discount and a rate of 5, the tax is 15,
                        // and it is added to the discounted subtotal.
                        estimate_total_tax = estimate_calc_subtotal_taxable.subtract(estimate_calc_subtotal_taxable_discount).multiply(BigDecimal.valueOf(estimate_tax_value)).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32);
                        estimate_raw_total = estimate_calc_subtotal.subtract(estimate_calc_subtotal_discount).add(estimate_total_tax);
                    }
                }else if(estimate_tax_type.equals(Taxes.DEDUCT)){
                    // The same base and rate give −15 here, so the total becomes 300 − 15 = 285
                    // when there is no discount.
                    estimate_deduct_tax = BigDecimal.valueOf(0).subtract(estimate_calc_subtotal_taxable).add(estimate_calc_subtotal_taxable_discount).multiply(BigDecimal.valueOf(estimate_tax_value)).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32);
                    estimate_raw_total = estimate_calc_subtotal.subtract(estimate_calc_subtotal_discount).add(estimate_deduct_tax);
                }else if(estimate_tax_type.equals(Taxes.FOR_ONE)){
                    if(estimateEntity.getTaxSwitched()){
                        estimate_raw_total = estimate_calc_subtotal.subtract(estimate_calc_subtotal_discount); //is included (no tax value)
                    }else {
                        // This mode relies on the per-line tax sum built in the loop.
                        estimate_total_tax = estimate_calc_subtotal_tax; //is excluded
                        estimate_raw_total = estimate_calc_subtotal.subtract(estimate_calc_subtotal_discount).add(estimate_total_tax);
                    }
                }else {
                    // Unmatched tax modes leave tax out of the total.
                    estimate_raw_total = estimate_calc_subtotal.subtract(estimate_calc_subtotal_discount);
                }
            }catch (Exception ex){

            }

        }catch (JSONException e) {
            // A malformed item list stops the computation, and the copy is built from whatever was
            // accumulated.
            e.printStackTrace();
        }

        //round new values
        estimate_raw_total = BigDecimal.valueOf(AmountFormatter.round(estimate_raw_total.doubleValue())); //TOTAL

        //Balance due
        String newBalanceDue =estimateEntity.getBalanceDue();
        try{
            // An old total of 250, an old balance of 250 and a new total of 285 give 285 − 250 +
            // 250 = 285. A null or non-numeric stored value keeps the old balance.
            newBalanceDue =""+ estimate_raw_total.subtract(BigDecimal.valueOf(AmountFormatter.round(Double.parseDouble(old_estimate_total)))).add(BigDecimal.valueOf(AmountFormatter.round(Double.parseDouble(newBalanceDue))));
        }catch (Exception e){

        }

        // next free number, zero-padded to at least three digits
        long estimateNumber = AppPreferences.getActualEstimateNumber(context);
        // This uses the same three-digit padding as invoices: 5 becomes "005" and 99 becomes
        // "099".
        String estimateNumberPrefix = ""+estimateNumber;
        if(estimateNumber<10){
            estimateNumberPrefix="00"+estimateNumber;
        }else if(estimateNumber<100){
            estimateNumberPrefix="0"+estimateNumber;
        }

        EstimateDataRepository eDrepo = EstimateDataRepository.getInstance(context);
        // Probes stored estimates until an unused number is found.
        while (eDrepo.loadAnyEstimateByNumber(estimateNumberPrefix)!=null){
            estimateNumber++;
            estimateNumberPrefix = ""+estimateNumber;
            if(estimateNumber<10){
                estimateNumberPrefix="00"+estimateNumber;
            }else if(estimateNumber<100){
                estimateNumberPrefix="0"+estimateNumber;
            }
        }
        // The next call starts one past the number just used, before the probe runs again.
        AppPreferences.setActualEstimateNumber(context, estimateNumber+1);

        EstimateEntity newEstimateEntity = new EstimateEntity(
                estimateNumberPrefix,
                ""+System.currentTimeMillis(),
                estimateEntity.getTerms(),
                estimateEntity.getDueDate(),
                estimateEntity.getPoNumber(),
                estimateEntity.getClientID(),
                estimateEntity.getClientName(),
                estimateEntity.getClientString(),
                estimateEntity.getBusinessString(),
                false,
                estimate_json_items,
                estimateEntity.getCurrency(),
                ""+estimate_calc_subtotal,
                estimateEntity.getDiscountType(),
                estimateEntity.getDiscountAmount(),
                estimateEntity.getTaxType(),
                estimateEntity.getTaxlabel(),
                estimateEntity.getTaxRate(),
                estimateEntity.getTaxSwitched(),
                ""+estimate_raw_total,
                estimateEntity.getPaymentsList(),
                newBalanceDue,
                estimateEntity.getPhotosList(),
                estimateEntity.getPaymentInstructionsBankTransfer(),
                estimateEntity.getPaymentInstructionsPaypalEmail(),
                estimateEntity.getPaymentInstructionsCheckPayableTo(),
                estimateEntity.getPaymentInstructionsOther(),
                estimateEntity.getSignatureImage(),
                estimateEntity.getSignatureDate(),
                estimateEntity.getNotes(),
                estimateEntity.getStatus(),
                estimateEntity.getHistoryList(),
                estimateEntity.getFixTime(),
                estimateEntity.getFixLang(),
                estimateEntity.getFixPrefix(),
                System.currentTimeMillis(),
                true);
        // The result holds the new number and creation times and the recomputed items, subtotal,
        // total and balance. The remaining arguments are copied from the source estimate apart
        // from two fixed flags.
        return newEstimateEntity;
    }
}
