/*
 * Binds each LineItem of the caller's list to a row: description, "quantity × unit price", and
 * price × quantity rounded with AmountFormatter.round. The row amount does not subtract the line
 * discount that LineItem.calculateTotal applies. money() puts the currency symbol after the value
 * when Currency.isRussianLocale holds, and before it otherwise. The adapter reads the list it was
 * given, not a copy, so the caller must notify it after changing that list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.zintego.helpers.Currency;
import com.cyvitia.zintego.helpers.Taxes;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The line items of the open invoice or estimate (recycler_item_item): description, quantity ×
 * price and the line amount in the document's currency. With per-item tax (Taxes.FOR_ONE) a
 * taxable line is marked as such. Tap and long tap go to the listener with the row's position.
 */
public class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.ItemHolder> {

    public interface ItemListener {
        void onItemClick(LineItem item, int position);

        void onItemLongClick(LineItem item, int position);
    }

    private final Context context;
    private final ArrayList<LineItem> items;
    private final ItemListener listener;
    private final String currencyCode;
    private final String taxType;

    public ItemsAdapter(Context context, ArrayList<LineItem> items, ItemListener listener, String currencyCode, String taxType) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.currencyCode = currencyCode;
        this.taxType = taxType;
    }

    /**
     * Looks up the symbol on every call. Example: 12.5 with "$" gives "$" plus
     * AmountFormatter.format(12.5), or the value followed by "$" in the Russian locale.
     */
    private String money(double amount) {
        String symbol = Currency.findByCode(currencyCode).getSymbol();
        String value = AmountFormatter.format(amount);
        return Currency.isRussianLocale(context) ? value + symbol : symbol + value;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.recycler_item_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        final LineItem item = items.get(position);
        // The index is fixed when the row is bound, so the listener gets the position from the
        // last bind.
        final int index = position;

        holder.description.setText(item.getDescription());
        // stripTrailingZeros followed by toPlainString shows 2.0 as "2" and 1.50 as "1.5", and
        // keeps 1000 from printing as "1E+3".
        holder.quantity.setText(BigDecimal.valueOf(item.getQuantity()).stripTrailingZeros().toPlainString()
                + " × " + money(item.getPrice()));
        // The product is taken in BigDecimal from the double values before rounding: 0.1 × 3 gives
        // 0.3 rather than 0.30000000000000004.
        holder.total.setText(money(AmountFormatter.round(BigDecimal.valueOf(item.getPrice())
                .multiply(BigDecimal.valueOf(item.getQuantity())).doubleValue())));

        // The else branch must hide the label, because a recycled holder may still show it from a
        // taxable row.
        if (Taxes.FOR_ONE.equals(Taxes.fromName(taxType)) && item.isTaxable()) {
            holder.taxable.setText(StringResourceIds.add_item_taxable);
            holder.taxable.setVisibility(View.VISIBLE);
        } else {
            holder.taxable.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, index));
        // Returning true consumes the long press, so no click follows it.
        holder.itemView.setOnLongClickListener(v -> {
            listener.onItemLongClick(item, index);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView description;
        final TextView quantity;
        final TextView total;
        final TextView taxable;

        ItemHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(ResourceIds.txt_item);
            quantity = itemView.findViewById(ResourceIds.txt_item_additional);
            total = itemView.findViewById(ResourceIds.txt_price);
            taxable = itemView.findViewById(ResourceIds.txt_tax_additional);
        }
    }
}
