/*
 * Builds a ChoiceAdapter over DialogEvents.getYesEvents() with a listener that adds each event to
 * a list, then shows it in an ActionSheetDialog. The list is laid out by hand and both rows are
 * tapped in order. The expected list shows that the first row hands YES to the listener and the
 * trailing Cancel row hands NO.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.zintego.helpers.DialogEvents;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A sheet over ChoiceAdapter lists the choices plus Cancel and hands the tapped one to the listener. */
@RunWith(RobolectricTestRunner.class)
public class ActionSheetDialogTest {

    @Test
    public void tappedChoiceGoesToTheListener() {
        List<DialogEvents> chosen = new ArrayList<>();
        ChoiceAdapter adapter = new ChoiceAdapter(RuntimeEnvironment.getApplication(),
                DialogEvents.getYesEvents(), chosen::add);
        ActionSheetDialog sheet = new ActionSheetDialog(RuntimeEnvironment.getApplication(), adapter);
        sheet.show();
        // Runs the posts from show() so the sheet's content view exists before it is searched.
        ShadowLooper.idleMainLooper();

        RecyclerView list = sheet.findViewById(ResourceIds.recycler_view);
        // The RecyclerView creates no row views until measured and laid out; 1080 wide and at most
        // 1920 high leaves room for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());

        assertEquals(2, list.getChildCount());          // YES, then Cancel
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();

        assertEquals(List.of(DialogEvents.YES, DialogEvents.NO), chosen);
    }
}
