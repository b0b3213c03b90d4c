/*
 * Fills the popup list with date formats using a two-text row. The main text is the format's
 * pattern string from resources, and the extra text is the current date formatted with that same
 * pattern. A tap hands the format to the listener.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.cyvitia.zintego.helpers.DateFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Date formats to choose from (recycler_popup_item_format): the pattern and today's date in it.
 */
public class DateFormatListAdapter extends PopupListAdapter<DateFormat> {

    public interface OnDateFormatSelectedListener {
        void onDateFormatSelected(DateFormat format);
    }

    private final OnDateFormatSelectedListener listener;

    public DateFormatListAdapter(Context context, ArrayList<DateFormat> formats, OnDateFormatSelectedListener listener) {
        super(context, formats);
        this.listener = listener;
    }

    @Override
    int rowLayout() {
        return LayoutRes.recycler_popup_item_format;
    }

    @Override
    String label(DateFormat entry) {
        return context.getString(entry.getFormatRes());
    }

    @Override
    void bindExtra(RowHolder holder, DateFormat entry) {
        TextView example = holder.itemView.findViewById(ResourceIds.txt_item_additional);
        // The label doubles as the SimpleDateFormat pattern, in the default locale. A resource
        // string that is not a valid pattern makes this throw IllegalArgumentException.
        example.setText(new SimpleDateFormat(label(entry)).format(new Date()));
    }

    @Override
    void onChosen(DateFormat entry) {
        listener.onDateFormatSelected(entry);
    }
}
