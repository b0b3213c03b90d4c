/*
 * Shows the events of the invoice being edited as a list, latest at the top. onCreate binds a
 * fragment-scoped view model to the invoice repository and to the invoice id kept in app
 * preferences. onCreateView builds the list and observes the model's invoice. Each update parses
 * the invoice's JSON history string into HistoryEntry objects kept in one list, which the inner
 * adapter reads by position, and shows an empty label when nothing is left.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.InvoiceEntity;
import com.cyvitia.zintego.ui.invoices.add.AddHistoryModel;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

/**
 * History tab of the invoice editor: what happened to the invoice (sent, shared, opened, reminded,
 * send limit), newest first, as stored in the invoice's history list.
 */
public class AddThirdTabFragment extends Fragment {

    private AddHistoryModel viewModel;
    /**
     * Rebuilt in place on each update, so the adapter keeps reading the same list object.
     */
    private final ArrayList<HistoryEntry> entries = new ArrayList<>();
    private HistoryAdapter adapter;
    private View emptyView;

    public static AddThirdTabFragment newInstance() {
        return new AddThirdTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the model and its repository survive configuration changes
        // while the fragment lives.
        viewModel = new ViewModelProvider(this).get(AddHistoryModel.class);
        // The invoice id is read once here; a later change to the stored id is not picked up until
        // the fragment is created again.
        viewModel.setRepository(InvoiceDataRepository.getInstance(requireContext()),
                AppPreferences.getActualInvoiceId(requireContext()));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.fragment_add_history, container, false);
        emptyView = root.findViewById(ResourceIds.section_label);
        RecyclerView recyclerView = root.findViewById(ResourceIds.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new HistoryAdapter();
        recyclerView.setAdapter(adapter);

        // Registered after the adapter and emptyView exist, because showHistory uses both; the
        // view lifecycle owner stops updates once the view is destroyed.
        viewModel.getInvoice().observe(getViewLifecycleOwner(), new ResultListener<Object>() {
            @Override
            public void onChanged(Object value) {
                // A null invoice clears the list and shows the empty label.
                showHistory(value == null ? null : ((InvoiceEntity) value).getHistoryList());
            }
        });
        return root;
    }

    private void showHistory(String historyList) {
        entries.clear();
        // A null or empty history skips parsing and goes straight to the empty state.
        if (historyList != null && historyList.length() > 0) {
            try {
                JSONArray array = new JSONArray(historyList);
                // Walks the array from its last element, so a history stored in order of
                // occurrence shows its newest entry first; for example, [sent, opened] shows
                // opened above sent.
                for (int i = array.length() - 1; i >= 0; i--) {
                    HistoryEntry entry = HistoryEntry.fromJson(array.getJSONObject(i));
                    // Elements that fromJson cannot read come back null and are skipped rather
                    // than shown blank.
                    if (entry != null) {
                        entries.add(entry);
                    }
                }
            } catch (Exception e) {
                // Parsing stops at the first bad element; entries added before the failure stay
                // and are shown.
                e.printStackTrace();
            }
        }
        // A full refresh, since the whole list was rebuilt.
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
    }

    static class HistoryHolder extends RecyclerView.ViewHolder {
        final TextView event;
        final TextView date;
        final TextView time;

        HistoryHolder(View view) {
            super(view);
            event = view.findViewById(ResourceIds.history_txt_event);
            date = view.findViewById(ResourceIds.history_txt_event_date);
            time = view.findViewById(ResourceIds.history_txt_event_time);
        }
    }

    class HistoryAdapter extends RecyclerView.Adapter<HistoryHolder> {
        @NonNull
        @Override
        public HistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new HistoryHolder(LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.recycler_history_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryHolder holder, int position) {
            HistoryEntry entry = entries.get(position);
            Context context = holder.itemView.getContext();
            // The label comes from the event's string resource, and a non-empty name is appended,
            // giving "<label>: <name>".
            String text = context.getString(entry.getEvent().getResId());
            if (entry.getName() != null && entry.getName().length() > 0) {
                text += ": " + entry.getName();
            }
            holder.event.setText(text);
            // The entry time is taken as epoch milliseconds and shown in the device's locale date
            // and time formats.
            Date when = new Date(entry.getTime());
            holder.date.setText(android.text.format.DateFormat.getDateFormat(context).format(when));
            holder.time.setText(android.text.format.DateFormat.getTimeFormat(context).format(when));
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }
}
