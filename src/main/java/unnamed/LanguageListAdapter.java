/*
 * Lists Languages entries for the user to pick. Each row's text is the entry's string resource,
 * and a chosen entry goes straight to the listener. label and onChosen are the two overrides this
 * subclass gives PopupListAdapter.
 */
package unnamed;

import android.content.Context;

import com.cyvitia.zintego.helpers.Languages;

import java.util.ArrayList;

/**
 * App languages to choose from.
 */
public class LanguageListAdapter extends PopupListAdapter<Languages> {

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(Languages language);
    }

    private final OnLanguageSelectedListener listener;

    public LanguageListAdapter(Context context, ArrayList<Languages> languages, OnLanguageSelectedListener listener) {
        super(context, languages);
        this.listener = listener;
    }

    @Override
    String label(Languages entry) {
        // Resolved through the adapter's context, so the label follows the current app language.
        return context.getString(entry.getResId());
    }

    @Override
    void onChosen(Languages entry) {
        listener.onLanguageSelected(entry);
    }
}
