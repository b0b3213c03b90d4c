/*
 * Lists PayWay methods for the user to pick. Each row shows the method's string resource, and the
 * chosen method is passed to the listener. label and onChosen are the overrides PopupListAdapter
 * receives.
 */
package unnamed;

import android.content.Context;

import com.cyvitia.zintego.helpers.PayWay;

import java.util.ArrayList;

/**
 * Payment methods to choose from.
 */
public class PayWayAdapter extends PopupListAdapter<PayWay> {

    public interface OnPayWaySelectedListener {
        void onPayWaySelected(PayWay payWay);
    }

    private final OnPayWaySelectedListener listener;

    public PayWayAdapter(Context context, ArrayList<PayWay> payWays, OnPayWaySelectedListener listener) {
        super(context, payWays);
        this.listener = listener;
    }

    @Override
    String label(PayWay entry) {
        // The text comes from the resource, so rows appear in the context's language.
        return context.getString(entry.getResId());
    }

    @Override
    void onChosen(PayWay entry) {
        listener.onPayWaySelected(entry);
    }
}
