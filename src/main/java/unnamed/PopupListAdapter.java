/*
 * Base class for action-sheet lists. Subclasses supply the label and the choice handler, and may
 * swap the row layout or bind more views. The entries list is kept as given, not copied, so the
 * caller's changes show only after a notify call.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Rows of an action sheet (recycler_popup_item): one text per entry; a tap hands the entry to
 * onChosen. The chooser adapters below differ only in the label and the listener.
 */
abstract class PopupListAdapter<E> extends RecyclerView.Adapter<PopupListAdapter.RowHolder> {

    protected final Context context;
    protected final ArrayList<E> entries;

    PopupListAdapter(Context context, ArrayList<E> entries) {
        this.context = context;
        this.entries = entries;
    }

    abstract String label(E entry);

    abstract void onChosen(E entry);

    /**
     * A replacement layout must still contain txt_item, because RowHolder looks it up and
     * onBindViewHolder sets its text.
     */
    int rowLayout() {
        return LayoutRes.recycler_popup_item;
    }

    /**
     * Does nothing by default. It runs after the label is set and before the click is wired, so an
     * override can add to the row or replace the label.
     */
    void bindExtra(RowHolder holder, E entry) {
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout(), parent, false);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        final E entry = entries.get(position);
        holder.text.setText(label(entry));
        bindExtra(holder, entry);
        // The tap hands on the entry captured when the row was bound.
        holder.itemView.setOnClickListener(v -> onChosen(entry));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RowHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(ResourceIds.txt_item);
        }
    }
}
