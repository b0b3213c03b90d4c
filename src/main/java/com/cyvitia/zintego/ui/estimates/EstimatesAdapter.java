/*
 * Paged list adapter for estimate rows. It inflates a row layout for each new holder, passes the
 * tap and long-press listeners into that holder, and binds the item at each position through
 * bindEstimate. Diffing between submitted lists uses the id and equals checks in DIFF_CALLBACK.
 */
package com.cyvitia.zintego.ui.estimates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.zintego.data.EstimateEntity;

import androidx.paging.PagedListAdapter;
import unnamed.LayoutRes;

public class EstimatesAdapter extends PagedListAdapter {

    /**
     * Both the tap and the long-press callbacks use this interface and receive only the estimate
     * id.
     */
    public interface OnEstimateClickListener {
        void onEstimateClick(long id);
    }

    private OnEstimateClickListener clickListener;
    private OnEstimateClickListener longClickListener;

    public EstimatesAdapter(OnEstimateClickListener clickListener,
                          OnEstimateClickListener longClickListener) {
        super(DIFF_CALLBACK);
        setClickListener(clickListener);
        setLongClickListener(longClickListener);
    }

    /**
     * Items are matched by id; contents are compared with equals, so an estimate whose fields
     * change under the same id is rebound.
     */
    private static final DiffUtil.ItemCallback<EstimateEntity> DIFF_CALLBACK = new DiffUtil.ItemCallback<EstimateEntity>() {
        @Override
        public boolean areContentsTheSame(EstimateEntity oldEstimate, EstimateEntity newEstimate) {
            return oldEstimate != null & newEstimate != null && oldEstimate.equals(newEstimate);
        }

        @Override
        public boolean areItemsTheSame(EstimateEntity oldEstimate, EstimateEntity newEstimate) {
            return oldEstimate.getId().equals(newEstimate.getId());
        }
    };

    /**
     * A paged list can return null for a position whose item is not loaded yet. Such a row is left
     * unbound until the item arrives.
     */
    public void bindEstimate(EstimateViewHolder holder, int position) {
        final EstimateEntity entity = (EstimateEntity) getItem(position);
        if (entity != null) {
            holder.bind(entity);
        }
    }

    @Override
    public EstimateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.list_item, parent, false);

        // Listeners are copied into a holder only here. Calling the setters later affects holders
        // created after that call, not existing ones.
        EstimateViewHolder holder = new EstimateViewHolder(view);
        holder.setClickListener(clickListener);
        holder.setLongClickListener(longClickListener);
        return holder;
    }

    public void setClickListener(OnEstimateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(OnEstimateClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast has no check because onCreateViewHolder only creates EstimateViewHolder
        // instances.
        bindEstimate((EstimateViewHolder) holder, position);
    }
}
