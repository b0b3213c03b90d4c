/*
 * Fills one client row of the clients list: a display name with a fallback label, invoice and
 * estimate counts, and per-currency invoice totals joined into one line. The constructor looks up
 * the row's views and the invoice and estimate repositories once. bindClient then queries those
 * repositories by the client's id on every bind and wires tap and long press on the row container
 * to the listeners the adapter gave the holder. Each tap reports the client id captured at bind
 * time.
 */
package com.cyvitia.zintego.ui.clients;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.zintego.data.ClientEntity;
import com.cyvitia.zintego.data.EstimateDataRepository;
import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.InvoiceEntity;
import com.cyvitia.zintego.helpers.Currency;
import com.cyvitia.zintego.views.MyCircleView;

import java.util.ArrayList;

import unnamed.AmountFormatter;
import unnamed.ResourceIds;
import unnamed.StringResourceIds;

public class ClientViewHolder extends RecyclerView.ViewHolder{

    /**
     * Given by the adapter right after the holder is built, before any bind; both receive the id
     * of the bound client.
     */
    private ClientsAdapter.ClientIdListener clickListener;
    private ClientsAdapter.ClientIdListener longClickListener;

    private final LinearLayout itemContainer;
    private MyCircleView circle;

    private TextView nameText;
    private TextView invoiceCountText;
    private TextView estimateCountText;
    private TextView priceText;

    private final Context context;
    private final InvoiceDataRepository invoiceRepository;
    private final EstimateDataRepository estimateRepository;

    /**
     * View and repository lookups happen once per holder, so rebinding a recycled row only
     * rewrites text and listeners.
     */
    ClientViewHolder(View itemView) {
        super(itemView);

        itemContainer = itemView.findViewById(ResourceIds.item_container);
        circle = itemView.findViewById(ResourceIds.circle);

        nameText = itemView.findViewById(ResourceIds.invoice_num);
        invoiceCountText = itemView.findViewById(ResourceIds.invoice_count);
        estimateCountText = itemView.findViewById(ResourceIds.estimate_count);
        priceText = itemView.findViewById(ResourceIds.invoice_price);

        context = itemView.getContext();
        invoiceRepository = InvoiceDataRepository.getInstance(context);
        estimateRepository = EstimateDataRepository.getInstance(context);
    }

    /**
     * A null and an empty displayed name both fall back to the same string resource, and that
     * resolved name also seeds the circle's colors, so unnamed clients share one circle look.
     */
    void bindClient(ClientEntity item) {
        String name = item.getDisplayedName();
        if (name == null) {
            name = context.getString(StringResourceIds.client_name_no);
        } else {
            if (name.length() == 0) {
                name = context.getString(StringResourceIds.client_name_no);
            }
        }

        InvoiceEntity[] invoices = invoiceRepository.getAllInvoicesForClient(item.getId());
        int invoices_count = invoices.length;

        int estimates_count = estimateRepository.getAllEstimatesForClient(item.getId()).length;

        // Sum invoice totals per currency
        ArrayList<String> totals = new ArrayList<>();
        // totals holds currency codes and totals_money their running sums at the same index; both
        // lists keep codes in order of first appearance.
        ArrayList<Double> totals_money = new ArrayList<>();

        for (int index_inv = 0; index_inv < invoices.length; index_inv++) {
            String currency = invoices[index_inv].getCurrency();
            // Each invoice stores its total as a string, so it is parsed per invoice; a total that
            // is not a number makes Double.parseDouble throw and ends the bind.
            double total_money = Double.parseDouble(invoices[index_inv].getTotal());
            boolean curr_found = false;
            // Linear search over the codes seen so far; for invoices USD 10, EUR 5 and USD 2.5 the
            // lists end as [USD, EUR] and [12.5, 5.0].
            for (int index_tot = 0; index_tot < totals.size(); index_tot++) {
                if (((totals.get(index_tot)).equals(currency))) {
                    double oldValue = totals_money.get(index_tot);
                    oldValue += total_money;
                    totals_money.set(index_tot, oldValue);
                    curr_found = true;
                }
            }

            if (!curr_found) {
                totals.add(currency);
                totals_money.add(total_money);
            }
        }

        String finalString = "";
        for (int index = 0; index < totals.size(); index++) {
            // The Russian locale places the symbol after the amount, other locales before it;
            // every entry after the first is joined with a comma and a space.
            if (Currency.isRussianLocale(context)) {
                if (index == 0) {
                    finalString = AmountFormatter.format(totals_money.get(index)) + Currency.findByCode(totals.get(index)).getSymbol();
                } else {
                    finalString += ", " + AmountFormatter.format(totals_money.get(index)) + Currency.findByCode(totals.get(index)).getSymbol();
                }
            } else {
                if (index == 0) {
                    finalString = Currency.findByCode(totals.get(index)).getSymbol() + AmountFormatter.format(totals_money.get(index));
                } else {
                    finalString += ", " + Currency.findByCode(totals.get(index)).getSymbol() + AmountFormatter.format(totals_money.get(index));
                }
            }
        }

        // A line longer than 25 characters keeps its first 22 and gains three dots, so the result
        // is exactly 25 long.
        if (finalString.length() > 25) {
            finalString = finalString.substring(0,22) + "...";
        }

        // A count of 1 picks the singular string; every other count, zero included, picks the
        // plural.
        invoiceCountText.setText("" + invoices_count + " " + (invoices_count == 1 ? context.getString(StringResourceIds.client_invoice) : context.getString(StringResourceIds.client_invoices)));
        estimateCountText.setText("" + estimates_count + " " + (estimates_count == 1 ? context.getString(StringResourceIds.client_estimate) : context.getString(StringResourceIds.client_estimates)));
        priceText.setText("" + finalString);
        nameText.setText(name);
        circle.setCircleColors(name);

        // The id is copied into a final local so both anonymous listeners report the client bound
        // now; a later bind replaces both listeners when the holder is reused for another row.
        final long index = item.getId();

        itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClientSelected(index);
            }
        });

        itemContainer.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onClientSelected(index);
                }

                // The long press is consumed when a listener handles it, so the release does not
                // also deliver a normal click.
                return longClickListener != null;
            }
        });
    }


    public void setClickListener(ClientsAdapter.ClientIdListener itemClickListener) {
        clickListener = itemClickListener;
    }

    public void setLongClickListener(ClientsAdapter.ClientIdListener itemLongClickListener) {
        longClickListener = itemLongClickListener;
    }
}
