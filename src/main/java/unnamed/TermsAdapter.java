/*
 * Shows Terms entries in a PopupListAdapter popup list, labels each by its string resource and
 * hands the entry the user chooses to the listener given at construction.
 */
package unnamed;

import android.content.Context;

import com.cyvitia.zintego.helpers.Terms;

import java.util.ArrayList;

/**
 * Payment terms to choose from (invoice and estimate number screens).
 */
public class TermsAdapter extends PopupListAdapter<Terms> {

    public interface OnTermsSelectedListener {
        void onTermsSelected(Terms terms);
    }

    private final OnTermsSelectedListener listener;

    public TermsAdapter(Context context, ArrayList<Terms> terms, OnTermsSelectedListener listener) {
        super(context, terms);
        this.listener = listener;
    }

    @Override
    String label(Terms entry) {
        // getResId() must return a string resource id, since getString resolves it.
        return context.getString(entry.getResId());
    }

    @Override
    void onChosen(Terms entry) {
        listener.onTermsSelected(entry);
    }
}
