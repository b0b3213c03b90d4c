package unnamed;

import android.content.Context;

import com.cyvitia.zintego.helpers.DialogEvents;

import java.util.ArrayList;

/**
 * The choices of a confirmation sheet (e.g. delete) followed by a Cancel row (DialogEvents.NO).
 * The listener gets the chosen event and closes the sheet.
 */
public class ChoiceAdapter extends PopupListAdapter<DialogEvents> {

    public interface ChoiceListener {
        void onChoiceSelected(DialogEvents choice);
    }

    private final ChoiceListener listener;

    public ChoiceAdapter(Context context, ArrayList<DialogEvents> choices, ChoiceListener listener) {
        super(context, withCancel(choices));
        this.listener = listener;
    }

    private static ArrayList<DialogEvents> withCancel(ArrayList<DialogEvents> choices) {
        ArrayList<DialogEvents> rows = new ArrayList<>(choices);
        rows.add(DialogEvents.NO);
        return rows;
    }

    @Override
    String label(DialogEvents entry) {
        return context.getString(entry.getResId());
    }

    @Override
    void onChosen(DialogEvents entry) {
        listener.onChoiceSelected(entry);
    }
}
