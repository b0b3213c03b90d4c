/*
 * Builds a list for one document's actions. Row 0 is a disabled header showing prefix followed by
 * number, the given actions come next, and DialogEvents.NO is appended last. A click on any
 * non-header row hands that row's action to the listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.zintego.helpers.DialogEvents;

import java.util.ArrayList;

/**
 * The actions sheet of one invoice or estimate: a header with the document's prefix and number,
 * then its actions, then Cancel (DialogEvents.NO). The listener gets the chosen action and closes
 * the sheet.
 */
public class InvoiceActionMenu extends RecyclerView.Adapter<InvoiceActionMenu.RowHolder> {

    public interface ActionListener {
        void onAction(DialogEvents action);
    }

    private final Context context;
    private final ArrayList<DialogEvents> actions;
    private final String title;
    private final ActionListener listener;

    public InvoiceActionMenu(Context context, ArrayList<DialogEvents> actions, String number, String prefix, ActionListener listener) {
        this.context = context;
        // Copies the list, so appending NO leaves the caller's list unchanged and adds Cancel
        // exactly once per menu.
        this.actions = new ArrayList<>(actions);
        this.actions.add(DialogEvents.NO);
        // The prefix comes first: prefix "INV" and number "0012" give "INV0012".
        this.title = prefix + number;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.recycler_popup_item, parent, false);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        // The click listener is cleared because holders are recycled, and a holder that last
        // showed an action would otherwise keep its handler on the header.
        if (position == 0) {
            holder.text.setText(title);
            holder.text.setEnabled(false);
            holder.itemView.setOnClickListener(null);
            return;
        }
        // Rows sit one below their list index because of the header. With two given actions,
        // positions 1 and 2 show them and position 3 shows NO.
        final DialogEvents action = actions.get(position - 1);
        holder.text.setText(context.getString(action.getResId()));
        holder.text.setEnabled(true);
        holder.itemView.setOnClickListener(v -> listener.onAction(action));
    }

    @Override
    public int getItemCount() {
        // The extra row is the header.
        return actions.size() + 1;
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RowHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(ResourceIds.txt_item);
        }
    }
}
