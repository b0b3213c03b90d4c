/*
 * Holds one row's views, found once in the constructor, and fills them from an ItemsEntity in
 * bind. The row shows the description, colours the circle from that same text and shows a
 * formatted price with a currency symbol. The adapter must set the listeners before bind runs;
 * bind then attaches tap handlers that report the item's id to them.
 */
package com.cyvitia.zintego.ui.items;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.ItemsEntity;
import com.cyvitia.zintego.helpers.Currency;
import com.cyvitia.zintego.views.MyCircleView;

import unnamed.AmountFormatter;
import unnamed.ResourceIds;
import unnamed.StringResourceIds;

public class ItemsViewHolder extends RecyclerView.ViewHolder
{
    private MyCircleView circleView;
    private final LinearLayout itemContainer;
    private TextView numberView;
    private TextView priceView;
    private TextView countView;
    private final Context context;
    private final InvoiceDataRepository invoiceRepository;

    private ItemsAdapter.ItemClickListener clickListener;
    private ItemsAdapter.ItemClickListener longClickListener;

    ItemsViewHolder(@NonNull View itemView) {
        super(itemView);
        itemContainer = itemView.findViewById(ResourceIds.item_container);
        circleView = itemView.findViewById(ResourceIds.circle);
        numberView = itemView.findViewById(ResourceIds.invoice_num);
        countView = itemView.findViewById(ResourceIds.invoice_count);
        priceView = itemView.findViewById(ResourceIds.invoice_price);
        this.context = itemView.getContext();
        this.invoiceRepository = InvoiceDataRepository.getInstance(this.context);
    }

    void bind(ItemsEntity item) {
        // A null description falls back to a string resource, and because the circle colours come
        // from this text, every row without a description gets the same colours.
        String description = (item.getDescription() == null ? context.getString(StringResourceIds.client_name_no) : item.getDescription());
        String price;
        try{
            // A null or empty cost shows "0". Any other value is parsed as a double and formatted;
            // text that Double.parseDouble rejects, such as "12,5", throws, and the catch shows
            // the error string instead.
            price = item.getCost() == null || item.getCost().length() == 0 ? "0" : AmountFormatter.format(Double.parseDouble(item.getCost()));
        }catch (Exception ex)
        {
            price = context.getString(StringResourceIds.error_sum);
        }

        final String curSymbol = Currency.findByCode(item.getCurrency()).getSymbol();
        // Captured as a final local so the anonymous handlers report the id of the item bound now;
        // a later bind replaces both handlers.
        final long id = item.getId();

        numberView.setText(description);
        circleView.setCircleColors(description);

        // The count view is hidden for every item row.
        countView.setVisibility(View.GONE);

        // Only the symbol's position changes: with price "150" and symbol "$", a Russian locale
        // shows "150$" and any other shows "$150".
        if(Currency.isRussianLocale(context)) {
            priceView.setText(price + curSymbol);
        } else {
            priceView.setText(curSymbol + price);
        }

        itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check here, so a non-null click listener must be set before the first
                // tap, or the tap throws NullPointerException.
                clickListener.onItemClick(id);
            }
        });

        itemContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null)
                    longClickListener.onItemClick(id);
                // The long click is consumed when a long-click listener handled it, so the normal
                // click does not also fire on release.
                return longClickListener != null;
            }
        });
    }

    public void setClickListener(ItemsAdapter.ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(ItemsAdapter.ItemClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }
}
