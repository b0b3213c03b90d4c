/*
 * Computes an invoice's subtotal, grand total and balance due from a JSON object whose fields hold
 * strings: an item list, the invoice discount type and amount, the tax type and rate, a tax switch
 * flag and a payment list. Each item's price times quantity, less its own percent or fixed
 * discount, feeds a running subtotal and, for taxable items, a taxable subtotal. The invoice
 * discount and then the tax mode are applied to those two sums. Payments are summed and subtracted
 * to give the balance. Both public methods run these steps in the same order, return the same
 * three keys and keep no state between calls.
 */
package unnamed;

import com.cyvitia.zintego.helpers.Discounts;
import com.cyvitia.zintego.helpers.Taxes;

import java.math.BigDecimal;
import java.math.MathContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods; every call builds its sums from scratch in local variables.
 */
public class TotalCalculator {

    /**
     * Returns getBalanceDue as a string, with getTotal and getSubTotal as BigDecimal values. A
     * JSONException raised while reading the items, discount or tax settings is printed and leaves
     * the total at zero, while a missing getBalanceDue or getPaymentsList key is rethrown as a
     * RuntimeException.
     */
    public static JSONObject calculateTotal(JSONObject jsonObject) {
        try {
            // subTotal_ is the sum of the discounted line amounts over all items, and
            // partialSubTotal_ is the same sum over taxable items only. c_taxes ends up holding
            // the grand total after discount and tax, and it stays zero if that step fails.
            BigDecimal subTotal_ = BigDecimal.valueOf(0);
            BigDecimal c_taxes = BigDecimal.valueOf(0);
            // discountTotalPct_ holds the share of the invoice discount that falls on taxable
            // items; the tax bases below use partialSubTotal_ minus this share.
            BigDecimal discountTotalPct_ = BigDecimal.valueOf(0);
            BigDecimal partialSubTotal_ = BigDecimal.valueOf(0);
            // totalTaxForOne_ collects the per-line tax that only the FOR_ONE tax mode uses.
            BigDecimal totalTaxForOne_ = BigDecimal.valueOf(0);
            JSONArray itemsArr = new JSONArray();

            try {
                // getItemsList is itself a JSON array encoded as a string, so it is parsed
                // separately below; an empty string leaves itemsArr empty and every sum at zero.
                String getItemsList = jsonObject.getString("getItemsList");
                Discounts discountType = Discounts.fromString(jsonObject.getString("getDiscountType"));
                BigDecimal sumDiscount_ = BigDecimal.valueOf(0);
                BigDecimal c_discount;
                BigDecimal taxRate_;
                BigDecimal partialTaxForOne_ = BigDecimal.valueOf(0);

                Taxes taxType = Taxes.fromName(jsonObject.getString("getTaxType"));

                if (getItemsList != null && getItemsList.length() > 0) itemsArr = new JSONArray(getItemsList);

                for (int i = 0; i < itemsArr.length(); i++) {
                    // When LineItem.fromJson returns null, the item adds a zero amount with no
                    // discount and counts as not taxable, so it changes no sum. An element that is
                    // not a JSON object throws JSONException, which ends the whole loop.
                    LineItem item = LineItem.fromJson(itemsArr.getJSONObject(i));
                    double itemDueCalc = 0;
                    // Price times quantity is rounded once through AmountFormatter.round before
                    // any discount, so the discount and tax steps work from the rounded line
                    // amount.
                    if (item != null) itemDueCalc = AmountFormatter.round(BigDecimal.valueOf(item.getPrice()).multiply(BigDecimal.valueOf(item.getQuantity())).doubleValue());
                    Discounts lineIdiscountType = item != null ? item.getDiscountType() : Discounts.NO;
                    boolean taxable = false;
                    if (item != null) taxable = item.isTaxable();
                    BigDecimal disTotal = BigDecimal.valueOf(0L);

                    // A percent line discount is a share of the rounded line amount and is itself
                    // rounded; for example, price 10, quantity 2 and discount 10 give itemDueCalc
                    // 20 and disTotal 2.
                    if (lineIdiscountType.equals(Discounts.PERCENT)) {
                        // a malformed line discount is skipped
                        try {
                            if (item.getDiscountAmount().length() > 0) {
                                // MathContext.DECIMAL32 keeps seven significant digits with
                                // half-even rounding, so 123456.78 times 10 over 100 becomes
                                // 12345.68 before AmountFormatter.round is applied.
                                final BigDecimal lineDiscount = BigDecimal.valueOf(itemDueCalc).multiply(BigDecimal.valueOf(Double.parseDouble(item.getDiscountAmount())))
                                        .divide(BigDecimal.valueOf(100L), MathContext.DECIMAL32);
                                double finalD = AmountFormatter.round(lineDiscount.doubleValue());
                                sumDiscount_ = sumDiscount_.add(BigDecimal.valueOf(finalD));

                                final BigDecimal c_disTotpct = BigDecimal.valueOf(itemDueCalc).multiply(BigDecimal.valueOf(Double.parseDouble(item.getDiscountAmount())))
                                        .divide(BigDecimal.valueOf(100L), MathContext.DECIMAL32);
                                double finalDisTotpct = AmountFormatter.round(c_disTotpct.doubleValue());

                                disTotal = BigDecimal.valueOf(finalDisTotpct);
                            }
                        } catch (Exception ignored) {
                        }
                    } else if (lineIdiscountType.equals(Discounts.FIX)) {
                        // a malformed line discount is skipped
                        try {
                            // A fixed line discount is used as given, unrounded and not multiplied
                            // by quantity; a blank or non-numeric amount leaves disTotal at zero.
                            if (item.getDiscountAmount().length() > 0) {
                                BigDecimal c_discount2 = BigDecimal.valueOf(Double.parseDouble(item.getDiscountAmount()));
                                BigDecimal c_disTotfix = BigDecimal.valueOf(Double.parseDouble(item.getDiscountAmount()));
                                disTotal = c_disTotfix;
                                sumDiscount_ = sumDiscount_.add(c_discount2);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // Each line adds its amount minus its own discount. With the example above
                    // plus an untaxed item priced 5 with quantity 1, subTotal_ becomes 18 plus 5,
                    // which is 23, while partialSubTotal_ stays 18.
                    subTotal_ = subTotal_.subtract(disTotal).add(BigDecimal.valueOf(itemDueCalc));
                    if (taxable) {
                        partialSubTotal_ = partialSubTotal_.subtract(disTotal).add(BigDecimal.valueOf(itemDueCalc));
                    }
                    if (taxable) {
                        // FOR_ONE taxes each taxable line at its own rate on its discounted
                        // amount, so 18 at rate 8 adds 1.44. The invoice-level discount is not
                        // taken off this base, and a line with a blank rate adds no tax.
                        if (taxType.equals(Taxes.FOR_ONE)) {
                            // a malformed line tax rate is skipped
                            try {
                                if (item.getTaxRate().length() > 0) {
                                    double itemDueCalc2 =
                                            AmountFormatter.round(BigDecimal.valueOf(itemDueCalc).subtract(disTotal).doubleValue());
                                    BigDecimal lineTax = BigDecimal.valueOf(itemDueCalc2).multiply(BigDecimal.valueOf(Double.parseDouble(item.getTaxRate())))
                                            .divide(BigDecimal.valueOf(100L), MathContext.DECIMAL32);
                                    totalTaxForOne_ = totalTaxForOne_.add(lineTax);
                                }
                                partialTaxForOne_ = partialTaxForOne_.add(BigDecimal.valueOf(itemDueCalc)).subtract(disTotal);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }

                // The invoice discount comes after the loop because it needs the finished
                // subTotal_ and partialSubTotal_. A percent discount of 10 on the example gives
                // c_discount 2.3 and a taxable share of 1.8.
                if (discountType.equals(Discounts.PERCENT)) {
                    // getIsNewRounding is optional; only when it is present and true are both
                    // discount figures rounded through AmountFormatter.round, and otherwise they
                    // keep the raw DECIMAL32 quotient.
                    if (jsonObject.has("getIsNewRounding") && jsonObject.getBoolean("getIsNewRounding")) {
                        final BigDecimal c_discount2 =
                                subTotal_.multiply(BigDecimal.valueOf(Double.parseDouble(jsonObject.getString("getDiscountAmount"))))
                                        .divide(BigDecimal.valueOf(100L), MathContext.DECIMAL32);
                        double finalDis = AmountFormatter.round(c_discount2.doubleValue());
                        c_discount = BigDecimal.valueOf(finalDis);

                        final BigDecimal c_disTotpct =
                                partialSubTotal_.multiply(BigDecimal.valueOf(Double.parseDouble(jsonObject.getString("getDiscountAmount"))))
                                        .divide(BigDecimal.valueOf(100L), MathContext.DECIMAL32);
                        double finalDisPct = AmountFormatter.round(c_disTotpct.doubleValue());
                        discountTotalPct_ = BigDecimal.valueOf(finalDisPct);

                    } else {
                        c_discount = subTotal_.multiply(BigDecimal.valueOf(Double.parseDouble(jsonObject.getString("getDiscountAmount"))))
                                .divide(BigDecimal.valueOf(100L), MathContext.DECIMAL32);
                        discountTotalPct_ = partialSubTotal_.multiply(BigDecimal.valueOf(Double.parseDouble(jsonObject.getString("getDiscountAmount"))))
                                .divide(BigDecimal.valueOf(100L), MathContext.DECIMAL32);
                    }
                } else if (discountType.equals(Discounts.FIX)) {
                    // A fixed invoice discount is spread over the taxable part in proportion to
                    // it: 4.6 over a subtotal of 23 with 18 taxable gives a taxable share of 3.6.
                    c_discount = BigDecimal.valueOf(Double.parseDouble(jsonObject.getString("getDiscountAmount")));
                    // The zero check keeps divide from throwing ArithmeticException; with a zero
                    // subtotal the taxable share stays zero.
                    if (subTotal_.doubleValue() != 0) {
                        discountTotalPct_ = c_discount.multiply(partialSubTotal_).divide(subTotal_, MathContext.DECIMAL32);
                    }
                } else c_discount = BigDecimal.valueOf(0L);

                // Any exception in this block, such as a missing getTaxSwitched flag under TOTAL
                // or FOR_ONE, is printed and leaves c_taxes, and so the total, at zero.
                try {
                    // A blank getTaxRate means a zero rate rather than an error.
                    if (jsonObject.getString("getTaxRate") == null || jsonObject.getString("getTaxRate").length() == 0) {
                        taxRate_ = BigDecimal.valueOf(0);
                    } else taxRate_ = BigDecimal.valueOf(Double.parseDouble(jsonObject.getString("getTaxRate")));
                    // TOTAL adds tax on the taxable amount after its discount share, and
                    // getTaxSwitched true drops that tax. In the example, 18 less 3.6 is 14.4,
                    // which at rate 10 gives a tax of 1.44, so the total is 23 minus 4.6 plus
                    // 1.44, which is 19.84.
                    if (taxType.equals(Taxes.TOTAL)) {
                        if (jsonObject.getBoolean("getTaxSwitched")) {
                            c_taxes = subTotal_.subtract(c_discount);
                        } else {
                            BigDecimal partialAmount = partialSubTotal_.subtract(discountTotalPct_);
                            BigDecimal c_taxes2 =
                                    partialAmount.multiply(BigDecimal.valueOf(taxRate_.doubleValue())).divide(
                                            BigDecimal.valueOf(100L),
                                            MathContext.DECIMAL32);
                            c_taxes = subTotal_.subtract(c_discount).add(c_taxes2);
                        }
                    } else if (taxType.equals(Taxes.DEDUCT)) {
                        // DEDUCT subtracts that same tax instead of adding it and does not read
                        // getTaxSwitched: the negated base gives minus 1.44, so the example total
                        // is 18.4 minus 1.44, which is 16.96.
                        c_taxes = BigDecimal.valueOf(0).subtract(partialSubTotal_).add(discountTotalPct_).multiply(BigDecimal.valueOf(taxRate_.doubleValue())).divide(
                                BigDecimal.valueOf(100L),
                                MathContext.DECIMAL32);
                        c_taxes = c_taxes.add(subTotal_.subtract(c_discount));
                    } else if (taxType.equals(Taxes.FOR_ONE)) {
                        // FOR_ONE adds the per-line taxes summed in the loop unless getTaxSwitched
                        // is true; any other tax type gives the subtotal minus the discount with
                        // no tax.
                        c_taxes = jsonObject.getBoolean("getTaxSwitched") ? subTotal_.subtract(c_discount) : subTotal_.
                                subtract(c_discount).add(totalTaxForOne_);
                    } else {
                        c_taxes = subTotal_.subtract(c_discount);
                    }
                } catch (Exception e) {
                    System.out.println("!!! saveDataToDB recalculateTotal ERROR 1 " + e.getMessage());
                }

            } catch (JSONException e) {
                System.out.println("!!! saveDataToDB recalculateTotal ERROR 2 " + e.getMessage());
                e.printStackTrace();
            }

            // The incoming balance string is kept so that it is returned unchanged if the new
            // balance cannot be computed.
            String balanceDueStr = jsonObject.getString("getBalanceDue");

            BigDecimal total_ = c_taxes;
            // The payment list string is parsed only when it is longer than one character. Each
            // non-null payment with a non-blank amount adds its parsed value, and a JSON error
            // stops the summing but keeps the payments added so far.
            String getPaymentsList = jsonObject.getString("getPaymentsList");
            BigDecimal paymentTotal_ = BigDecimal.valueOf(0);

            if (getPaymentsList != null && getPaymentsList.length() > 1)
                try {
                    JSONArray paymentsArr = new JSONArray(getPaymentsList);

                    if (paymentsArr.length() > 0) {
                        for (int i = 0; i < paymentsArr.length(); i++) {
                            Payment payment =
                                    Payment.fromJson(paymentsArr.getJSONObject(i));
                            if (payment != null && payment.getAmount().length() > 0) {
                                paymentTotal_ = paymentTotal_.add(BigDecimal.valueOf(Double.parseDouble(payment.getAmount())));
                            }
                        }
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            try {
                // The balance is the total minus all payments, rounded and turned into text; 19.84
                // less a payment of 10 gives AmountFormatter.round of 9.84 as a string.
                balanceDueStr = "" + AmountFormatter.round(total_.subtract(paymentTotal_).doubleValue());
            } catch (Exception e) {
                System.out.println("!!! saveDataToDB recalculateTotal ERROR 3 " + e.getMessage());
            }

            // getTotal and getSubTotal are put as BigDecimal objects rather than strings, while
            // getBalanceDue stays a string.
            JSONObject returnObject = new JSONObject();
            returnObject.put("getBalanceDue", balanceDueStr);
            returnObject.put("getTotal", total_);
            returnObject.put("getSubTotal", subTotal_);
            return returnObject;
        } catch (JSONException e1) {
            System.out.println("!!! saveDataToDB recalculateTotal ERROR 4 " + e1.getMessage());
            throw new RuntimeException(e1);
        }
    }

    /**
     * Gives the same result as calculateTotal by the same steps. The differences lie in where
     * locals are declared and in the payment loop, which reads the amount length only for a
     * non-null payment.
     */
    public static JSONObject calculateTotalSafe(JSONObject jsonObject) {
        try {
            BigDecimal subTotal_ = BigDecimal.valueOf(0);
            BigDecimal discountTotalPct_ = BigDecimal.valueOf(0);
            BigDecimal partialSubTotal_ = BigDecimal.valueOf(0);
            BigDecimal totalTaxForOne_ = BigDecimal.valueOf(0);
            BigDecimal partialTaxForOne_ = BigDecimal.valueOf(0);
            BigDecimal taxRate_;
            BigDecimal c_taxes = BigDecimal.valueOf(0);
            BigDecimal paymentTotal_ = BigDecimal.valueOf(0);
            JSONArray itemsArr = new JSONArray();

            try {
                String getItemsList = jsonObject.getString("getItemsList");
                Discounts discountType = Discounts.fromString(jsonObject.getString("getDiscountType"));
                BigDecimal sumDiscount_ = BigDecimal.valueOf(0);
                BigDecimal c_discount;
                // disTotal is declared outside the loop but reset to zero for each item, so one
                // line's discount never carries into the next.
                BigDecimal disTotal;
                Taxes taxType = Taxes.fromName(jsonObject.getString("getTaxType"));

                if (getItemsList != null && getItemsList.length() > 0) itemsArr = new JSONArray(getItemsList);

                for (int index = 0; index < itemsArr.length(); index++) {
                    final LineItem item = LineItem.fromJson(itemsArr.getJSONObject(index));
                    double itemDueCalc = item != null ? AmountFormatter.round(BigDecimal.valueOf(item.getPrice()).multiply(BigDecimal.valueOf(item.getQuantity())).doubleValue()) : 0.0;
                    Discounts lineIdiscountType = item != null ? item.getDiscountType() : Discounts.NO;
                    // taxable is false for a null item, so a null item never reaches the item
                    // tax-rate lookup below.
                    boolean taxable = item != null && item.isTaxable();
                    disTotal = BigDecimal.valueOf(0L);

                    // A percent line discount of 25 on a line amount of 40 gives disTotal 10,
                    // which is then subtracted from both running sums.
                    if (lineIdiscountType.equals(Discounts.PERCENT)) {
                        // a malformed line discount is skipped
                        try {
                            if (item.getDiscountAmount().length() > 0) {
                                final BigDecimal lineDiscount = BigDecimal.valueOf(itemDueCalc).multiply(BigDecimal.valueOf(Double.parseDouble(item.getDiscountAmount())))
                                        .divide(BigDecimal.valueOf(100L), MathContext.DECIMAL32);
                                double finalD = AmountFormatter.round(lineDiscount.doubleValue());
                                sumDiscount_ = sumDiscount_.add(BigDecimal.valueOf(finalD));

                                final BigDecimal c_disTotpct = BigDecimal.valueOf(itemDueCalc).multiply(BigDecimal.valueOf(Double.parseDouble(item.getDiscountAmount())))
                                        .divide(BigDecimal.valueOf(100L), MathContext.DECIMAL32);
                                double finalDisTotpct = AmountFormatter.round(c_disTotpct.doubleValue());

                                disTotal = BigDecimal.valueOf(finalDisTotpct);
                            }
                        } catch (Exception ignored) {
                        }
                    } else if (lineIdiscountType.equals(Discounts.FIX)) {
                        // a malformed line discount is skipped
                        try {
                            // A blank amount skips the discount. A non-numeric one throws
                            // NumberFormatException, which the catch swallows, so the line counts
                            // at full price.
                            if (item.getDiscountAmount().length() > 0) {
                                BigDecimal c_discount2 = BigDecimal.valueOf(Double.parseDouble(item.getDiscountAmount()));
                                BigDecimal c_disTotfix = BigDecimal.valueOf(Double.parseDouble(item.getDiscountAmount()));
                                disTotal = c_disTotfix;
                                sumDiscount_ = sumDiscount_.add(c_discount2);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // A discount larger than the line amount makes this contribution negative;
                    // nothing here clamps it.
                    subTotal_ = subTotal_.subtract(disTotal).add(BigDecimal.valueOf(itemDueCalc));
                    if (taxable) {
                        partialSubTotal_ = partialSubTotal_.subtract(disTotal).add(BigDecimal.valueOf(itemDueCalc));
                    }
                    if (taxable) {
                        if (taxType.equals(Taxes.FOR_ONE)) {
                            // a malformed line tax rate is skipped
                            try {
                                // The tax base is the line amount less its discount, rounded; the
                                // product with the rate is divided to seven significant digits and
                                // added unrounded.
                                if (item.getTaxRate().length() > 0) {
                                    double itemDueCalc2 =
                                            AmountFormatter.round(BigDecimal.valueOf(itemDueCalc).subtract(disTotal).doubleValue());
                                    BigDecimal lineTax = BigDecimal.valueOf(itemDueCalc2).multiply(BigDecimal.valueOf(Double.parseDouble(item.getTaxRate())))
                                            .divide(BigDecimal.valueOf(100L), MathContext.DECIMAL32);
                                    totalTaxForOne_ = totalTaxForOne_.add(lineTax);
                                }
                                partialTaxForOne_ = partialTaxForOne_.add(BigDecimal.valueOf(itemDueCalc)).subtract(disTotal);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }

                // Both discount figures use the same getDiscountAmount percentage, one on the
                // whole subtotal and one on the taxable part, so their ratio matches that of
                // partialSubTotal_ to subTotal_.
                if (discountType.equals(Discounts.PERCENT)) {
                    if (jsonObject.has("getIsNewRounding") && jsonObject.getBoolean("getIsNewRounding")) {
                        final BigDecimal c_discount2 =
                                subTotal_.multiply(BigDecimal.valueOf(Double.parseDouble(jsonObject.getString("getDiscountAmount"))))
                                        .divide(BigDecimal.valueOf(100L), MathContext.DECIMAL32);
                        double finalDis = AmountFormatter.round(c_discount2.doubleValue());
                        c_discount = BigDecimal.valueOf(finalDis);

                        final BigDecimal c_disTotpct =
                                partialSubTotal_.multiply(BigDecimal.valueOf(Double.parseDouble(jsonObject.getString("getDiscountAmount"))))
                                        .divide(BigDecimal.valueOf(100L), MathContext.DECIMAL32);
                        double finalDisPct = AmountFormatter.round(c_disTotpct.doubleValue());
                        discountTotalPct_ = BigDecimal.valueOf(finalDisPct);

                    } else {
                        c_discount = subTotal_.multiply(BigDecimal.valueOf(Double.parseDouble(jsonObject.getString("getDiscountAmount"))))
                                .divide(BigDecimal.valueOf(100L), MathContext.DECIMAL32);
                        discountTotalPct_ = partialSubTotal_.multiply(BigDecimal.valueOf(Double.parseDouble(jsonObject.getString("getDiscountAmount"))))
                                .divide(BigDecimal.valueOf(100L), MathContext.DECIMAL32);
                    }
                } else if (discountType.equals(Discounts.FIX)) {
                    // getDiscountAmount goes through Double.parseDouble; a non-numeric value
                    // throws NumberFormatException, which the JSONException handler below does not
                    // catch, so it leaves the method.
                    c_discount = BigDecimal.valueOf(Double.parseDouble(jsonObject.getString("getDiscountAmount")));
                    // With no item amounts, the fixed discount still lowers the total, but no
                    // share of it is moved off the taxable base.
                    if (subTotal_.doubleValue() != 0) {
                        discountTotalPct_ = c_discount.multiply(partialSubTotal_).divide(subTotal_, MathContext.DECIMAL32);
                    }
                } else {
                    c_discount = BigDecimal.valueOf(0L);
                }

                try {
                    // A missing getTaxRate key, unlike a blank one, raises an error that the catch
                    // below handles.
                    if (jsonObject.getString("getTaxRate") == null || jsonObject.getString("getTaxRate").length() == 0) {
                        taxRate_ = BigDecimal.valueOf(0);
                    } else taxRate_ = BigDecimal.valueOf(Double.parseDouble(jsonObject.getString("getTaxRate")));
                    // Every branch assigns c_taxes, so after this block it holds the grand total
                    // for whichever tax type taxType names.
                    if (taxType.equals(Taxes.TOTAL)) {
                        if (jsonObject.getBoolean("getTaxSwitched")) {
                            c_taxes = subTotal_.subtract(c_discount);
                        } else {
                            BigDecimal partialAmount = partialSubTotal_.subtract(discountTotalPct_);
                            BigDecimal c_taxes2 =
                                    partialAmount.multiply(BigDecimal.valueOf(taxRate_.doubleValue())).divide(
                                            BigDecimal.valueOf(100L),
                                            MathContext.DECIMAL32);
                            c_taxes = subTotal_.subtract(c_discount).add(c_taxes2);
                        }
                    } else if (taxType.equals(Taxes.DEDUCT)) {
                        c_taxes = BigDecimal.valueOf(0).subtract(partialSubTotal_).add(discountTotalPct_).multiply(BigDecimal.valueOf(taxRate_.doubleValue())).divide(
                                BigDecimal.valueOf(100L),
                                MathContext.DECIMAL32);
                        c_taxes = c_taxes.add(subTotal_.subtract(c_discount));
                    } else if (taxType.equals(Taxes.FOR_ONE)) {
                        c_taxes = jsonObject.getBoolean("getTaxSwitched") ? subTotal_.subtract(c_discount) : subTotal_.
                                subtract(c_discount).add(totalTaxForOne_);
                    } else {
                        c_taxes = subTotal_.subtract(c_discount);
                    }
                } catch (Exception e) {
                    System.out.println("!!! saveDataToDB recalculateTotal ERROR 1 " + e.getMessage());
                }

            } catch (JSONException e1) {
                System.out.println("!!! saveDataToDB recalculateTotal ERROR 2 " + e1.getMessage());
                e1.printStackTrace();
            }

            // getBalanceDue and getPaymentsList are read outside the inner handlers, so if either
            // is absent the call ends through the outer catch.
            String balanceDueStr = jsonObject.getString("getBalanceDue");
            BigDecimal total_ = c_taxes;
            String getPaymentsList = jsonObject.getString("getPaymentsList");
            if (getPaymentsList != null && getPaymentsList.length() > 1)
                try {
                    JSONArray paymentsArr = new JSONArray(getPaymentsList);

                    if (paymentsArr.length() > 0) {
                        for (int i = 0; i < paymentsArr.length(); i++) {
                            Payment payment = Payment.fromJson(paymentsArr.getJSONObject(i));
                            // amountLength stays zero for a null payment, so parseDouble is
                            // reached only for a non-null payment with a non-blank amount; a
                            // non-numeric amount throws NumberFormatException, which the
                            // JSONException catch does not handle.
                            int amountLength = 0;
                            if (payment != null) {
                                amountLength = payment.getAmount().length();
                            }
                            if (amountLength > 0) {
                                paymentTotal_ = paymentTotal_.add(BigDecimal.valueOf(Double.parseDouble(payment.getAmount())));
                            }
                        }
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }

            try {
                // An overpayment gives a negative balance; nothing clamps it at zero.
                balanceDueStr = "" + AmountFormatter.round(total_.subtract(paymentTotal_).doubleValue());
            } catch (Exception e) {
                System.out.println("!!! saveDataToDB recalculateTotal ERROR 3 " + e.getMessage());
            }
            // Uses the same three keys and value types as calculateTotal.
            JSONObject returnObject = new JSONObject();
            returnObject.put("getBalanceDue", balanceDueStr);
            returnObject.put("getTotal", total_);
            returnObject.put("getSubTotal", subTotal_);
            return returnObject;
        } catch (JSONException e1) {
            System.out.println("!!! saveDataToDB recalculateTotal ERROR 4 " + e1.getMessage());
            throw new RuntimeException(e1);
        }
    }
}
