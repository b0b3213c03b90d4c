/*
 * Paged list adapter for client rows: it creates a ClientViewHolder per inflated row, hands every
 * new holder the tap and long-press listeners stored on the adapter, and binds each position to
 * its ClientEntity. DIFF_CALLBACK lets the paging library tell moved or changed clients apart when
 * a new list is submitted.
 */
package com.cyvitia.zintego.ui.clients;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.zintego.data.ClientEntity;

import androidx.paging.PagedListAdapter;
import unnamed.LayoutRes;

public class ClientsAdapter extends PagedListAdapter {

    private ClientIdListener itemClickListener;
    private ClientIdListener itemLongClickListener;

    /**
     * Used for both tap and long press; it receives the client's id.
     */
    public interface ClientIdListener {
        void onClientSelected(long clientId);
    }


    public ClientsAdapter(ClientIdListener itemClickListener, ClientIdListener itemLongClickerListener) {
        super(DIFF_CALLBACK);

        setItemClickListener(itemClickListener);
        setItemLongClickListener(itemLongClickerListener);
    }

    /**
     * getItem returns null for a position whose page is not loaded yet when placeholders are
     * enabled; such a holder is left as it was.
     */
    public void bindClient(ClientViewHolder holder, int position) {
        ClientEntity clientEntity = (ClientEntity) getItem(position);

        if (clientEntity != null) {
            holder.bindClient(clientEntity);
        }
    }

    /**
     * Rows are matched by client id, and contents are compared with equals.
     */
    private static final DiffUtil.ItemCallback DIFF_CALLBACK = new DiffUtil.ItemCallback() {
        @Override
        public boolean areItemsTheSame(Object o, Object newO) {
            return isSameClient((ClientEntity) o, (ClientEntity) newO);
        }

        @Override
        public boolean areContentsTheSame(Object o, Object newO) {
            return o.equals(newO);
        }

        public boolean isSameClient(ClientEntity oldClient, ClientEntity newClient) {
            // If either client is null the rows count as different; otherwise the ids decide via
            // equals.
            return oldClient != null & newClient != null && oldClient.getId().equals(newClient.getId());
        }

        public boolean hasSameId(ClientEntity oldClient, ClientEntity newClient) {
            return oldClient.getId().equals(newClient.getId());
        }
    };

    /**
     * Listeners are copied into a holder only here, so changing them on the adapter later affects
     * just the holders created afterwards.
     */
    @Override
    public ClientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.recycler_item_client, parent, false);
        ClientViewHolder clientViewHolder = new ClientViewHolder(view);
        clientViewHolder.setClickListener(itemClickListener);
        clientViewHolder.setLongClickListener(itemLongClickListener);
        return clientViewHolder;
    }

    public void setItemClickListener(ClientIdListener clickListener) {
        itemClickListener = clickListener;
    }

    public void setItemLongClickListener(ClientIdListener longClickListener) {
        itemLongClickListener = longClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindClient((ClientViewHolder) viewHolder, position);
    }
}
