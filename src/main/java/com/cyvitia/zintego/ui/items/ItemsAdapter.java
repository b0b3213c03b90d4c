/*
 * Feeds paged ItemsEntity rows into a RecyclerView. Each view holder is inflated once and given
 * the adapter's click and long-click listeners as they are at that moment, so changing a listener
 * later reaches only holders created afterwards. On each bind, the item at the position is handed
 * to the holder. DIFF_CALLBACK tells the paging library which rows changed between list versions.
 */
package com.cyvitia.zintego.ui.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.cyvitia.zintego.data.ItemsEntity;

import androidx.paging.PagedListAdapter;
import unnamed.LayoutRes;

/**
 * Adapter for the items list.
 */
public class ItemsAdapter extends PagedListAdapter<ItemsEntity, ItemsViewHolder> {

    private ItemClickListener clickListener;
    private ItemClickListener longClickListener;

    public ItemsAdapter(ItemClickListener clickListener, ItemClickListener longClickListener) {
        super(DIFF_CALLBACK);
        this.setClickListener(clickListener);
        this.setLongClickListener(longClickListener);
    }

    public void bindItem(@NonNull ItemsViewHolder holder, int position) {
        // For a placeholder position whose page has not loaded yet, getItem returns null; that row
        // is then left unbound and keeps whatever it last showed.
        ItemsEntity current = getItem(position);
        if (current != null) {
            holder.bind(current);
        }
    }

    @NonNull
    @Override
    public ItemsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.recycler_item_items_all, parent, false);
        ItemsViewHolder viewHolder = new ItemsViewHolder(itemView);
        // Both listeners are copied into the holder here, before any bind, because bind attaches
        // handlers that call them.
        viewHolder.setClickListener(clickListener);
        viewHolder.setLongClickListener(longClickListener);
        return viewHolder;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(ItemClickListener longClickListener) { this.longClickListener = longClickListener; }

    /**
     * Lets the paging library match rows across list versions: a pair with equal ids counts as the
     * same row, so it is kept or moved rather than removed and reinserted, and it is rebound only
     * when equals reports a difference.
     */
    private static final DiffUtil.ItemCallback<ItemsEntity> DIFF_CALLBACK = new DiffUtil.ItemCallback<ItemsEntity>() {
        @Override
        public boolean areContentsTheSame(@NonNull ItemsEntity oldItem, @NonNull ItemsEntity newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areItemsTheSame(@NonNull ItemsEntity oldItem, @NonNull ItemsEntity newItem) {
            // Items match on id alone; contents are compared with equals.
            return oldItem.getId().equals(newItem.getId());
        }
    };

    /**
     * Interface for responding to clicks.
     */
    public interface ItemClickListener {
        /**
         * Receives the id of the item that was tapped; plain clicks and long clicks both use this
         * one callback type.
         */
        void onItemClick(long invoiceKey);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemsViewHolder holder, int position) {
        bindItem(holder, position);
    }
}
