/*
 * Shows each discount kind in the popup list under its resource string and reports the tapped kind
 * to the listener passed in.
 */
package unnamed;

import android.content.Context;

import com.cyvitia.zintego.helpers.Discounts;

import java.util.ArrayList;

/**
 * Discount kinds to choose from.
 */
public class DiscountListAdapter extends PopupListAdapter<Discounts> {

    public interface DiscountSelectionListener {
        void onDiscountSelected(Discounts discount);
    }

    private final DiscountSelectionListener listener;

    public DiscountListAdapter(Context context, ArrayList<Discounts> discounts, DiscountSelectionListener listener) {
        super(context, discounts);
        this.listener = listener;
    }

    @Override
    String label(Discounts entry) {
        // Resolved through the context on each call, so the text follows the context's current
        // resources.
        return context.getString(entry.getResId());
    }

    @Override
    void onChosen(Discounts entry) {
        listener.onDiscountSelected(entry);
    }
}
