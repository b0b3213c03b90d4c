/*
 * Shows Taxes entries in a PopupListAdapter popup list, labels each by its string resource and
 * hands the entry the user chooses to the listener given at construction.
 */
package unnamed;

import android.content.Context;

import com.cyvitia.zintego.helpers.Taxes;

import java.util.ArrayList;

/**
 * Tax modes to choose from.
 */
public class TaxTypeAdapter extends PopupListAdapter<Taxes> {

    public interface OnTaxSelectedListener {
        void onTaxSelected(Taxes tax);
    }

    private final OnTaxSelectedListener listener;

    public TaxTypeAdapter(Context context, ArrayList<Taxes> taxes, OnTaxSelectedListener listener) {
        super(context, taxes);
        this.listener = listener;
    }

    @Override
    String label(Taxes entry) {
        // getResId() must return a string resource id, since getString resolves it.
        return context.getString(entry.getResId());
    }

    @Override
    void onChosen(Taxes entry) {
        listener.onTaxSelected(entry);
    }
}
