package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A sheet listing the rows of one of the chooser adapters. The adapter reports the chosen row to
 * its listener, and the listener (the screen) dismisses the sheet.
 */
public class ActionSheetDialog extends Dialog {

    public ActionSheetDialog(Context context, RecyclerView.Adapter adapter) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.custom_dialog_layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RecyclerView list = findViewById(ResourceIds.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
    }
}
