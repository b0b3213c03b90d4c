/*
 * Feeds paged invoice rows to a RecyclerView and adds optional per-year header data to some rows.
 * The paging base class compares pages with DIFF_CALLBACK and asks for holders. onCreateViewHolder
 * gives each new holder the two click listeners, and onBindViewHolder hands the work to
 * bindInvoice. Year headers come from three parallel lists passed to setYearData: the index of an
 * invoice id in invoiceIds selects the year and sum shown above that row, and rows without a match
 * get no header.
 */
package com.cyvitia.zintego.ui.invoices;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.zintego.data.InvoiceEntity;

import java.util.ArrayList;
import java.util.Objects;

import androidx.paging.PagedListAdapter;
import unnamed.LayoutRes;

/**
 * Показ списка инвойсов.
 * */
public class InvoiceListAdapter extends PagedListAdapter<InvoiceEntity,
        InvoiceViewHolder> {

    /**
     * Both the tap listener and the long-press listener use this type, and each receives the id of
     * the invoice in the row.
     */
    public interface OnItemClickListener {
        void onItemClick(long id);
    }

    private OnItemClickListener clickListener;

    private OnItemClickListener longClickListener;

    /**
     * Items are matched by id; contents are compared with equals, so a change in another field of
     * an invoice is seen as a difference by this callback.
     */
    private static final DiffUtil.ItemCallback<InvoiceEntity> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<InvoiceEntity>() {

                @Override
                public boolean areContentsTheSame(
                        InvoiceEntity oldItem,
                        InvoiceEntity newItem
                ) {
                    return oldItem != null && newItem != null && oldItem
                            .equals(newItem);
                }

                @Override
                public boolean areItemsTheSame(
                        InvoiceEntity oldItem,
                        InvoiceEntity newItem
                ) {
                    // Calls equals on the old item's id, so that id must be non-null.
                    boolean same = oldItem.getId()
                            .equals(newItem.getId());
                    return same;
                }
            };

    public InvoiceListAdapter(OnItemClickListener clickListener,
                       OnItemClickListener longClickListener) {
        super(DIFF_CALLBACK);
        // The listeners are stored before any holder exists, so every holder made by
        // onCreateViewHolder receives them.
        setItemClickListener(clickListener);
        setItemLongClickListener(longClickListener);
    }

    /**
     * Parallel lists: index i of years and prices belongs to the invoice whose id is at index i of
     * invoiceIds. years must hold Integer values and prices String values, or the casts in
     * bindInvoice throw ClassCastException.
     */
    private ArrayList years;
    private ArrayList prices;
    private ArrayList invoiceIds;

    public void bindInvoice(InvoiceViewHolder holder,
                            final int position) {

        // getItem returns null for a paging placeholder that has not loaded yet, and such a row
        // keeps whatever the holder showed before.
        InvoiceEntity invoice = getItem(position);

        if (invoice != null) {

            int foundPos = -1;

            if (invoiceIds != null) {
                // The scan has no break, so when an id appears twice the last index wins.
                // Objects.equals matches only when the ids in invoiceIds are the same boxed type
                // that getId returns.
                for (int i = 0; i < invoiceIds.size(); i++) {
                    if (Objects.equals(invoice.getId(), invoiceIds.get(i))) {
                        foundPos = i;
                    }
                }
            }

            if (foundPos >= 0) {
                holder.bind(invoice, (int) years.get(foundPos), (String) prices.get(foundPos));
            } else {
                // Year -1 makes the holder hide its year header, so the empty sum is never shown.
                holder.bind(invoice, -1, "");
            }
        }
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(LayoutRes.list_item,
                parent,
                false);

        // Вью, которое возвращается
        InvoiceViewHolder holder = new InvoiceViewHolder(view);
        // The listeners are read only here, so calling the setters later leaves holders that
        // already exist with the old listeners.
        holder.setClickListener(clickListener);
        holder.setLongClickListener(longClickListener);
        return holder;
    }

    public void setItemClickListener(
            OnItemClickListener clickListener
    ) {

        this.clickListener = clickListener;
    }

    public void setItemLongClickListener(
            OnItemClickListener longClickListener
    ) {

        this.longClickListener = longClickListener;
    }

    public void setYearData(
            ArrayList years,
            ArrayList prices,
            ArrayList invoiceIds
    ) {

        // Only the references are kept and no notify call is made, so rows already bound keep
        // their old headers until they are bound again.
        this.years = years;
        this.prices = prices;
        this.invoiceIds = invoiceIds;
    }

    /**
     * Этот метод вызывается из {@link RecyclerView}.
     * Его обязанность — взять ViewHolder и обновить
     * содержимое View внутри Holder в соответствии с
     * полученным элементом данных.
     *
     * @param holder ViewHolder, который нужно привязать к данным
     */
    @Override
    public void onBindViewHolder(
            @NonNull InvoiceViewHolder holder,
            int position
    ) {

        bindInvoice(holder, position);
    }
}
