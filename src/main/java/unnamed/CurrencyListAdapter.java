/*
 * Adapts a list of currencies for the popup list. Each row is labelled with the currency's code, a
 * space and its symbol, and a chosen currency is passed to the listener given at construction.
 */
package unnamed;

import android.content.Context;

import com.cyvitia.zintego.helpers.Currency;

import java.util.ArrayList;

/**
 * Currencies to choose from, shown as code and symbol.
 */
public class CurrencyListAdapter extends PopupListAdapter<Currency> {

    public interface OnCurrencySelectedListener {
        void onCurrencySelected(Currency currency);
    }

    private final OnCurrencySelectedListener listener;

    public CurrencyListAdapter(Context context, ArrayList<Currency> currencies, OnCurrencySelectedListener listener) {
        super(context, currencies);
        this.listener = listener;
    }

    @Override
    String label(Currency entry) {
        // A currency with code USD and symbol $ reads "USD $".
        return entry.getCode() + " " + entry.getSymbol();
    }

    @Override
    void onChosen(Currency entry) {
        listener.onCurrencySelected(entry);
    }
}
