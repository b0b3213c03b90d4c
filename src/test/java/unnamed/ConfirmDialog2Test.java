package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each of the three buttons (save / discard / cancel) calls its own callback, and only that one. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialog2Test {

    @Test
    public void eachButtonCallsItsCallback() {
        int[] buttons = {ResourceIds.txt_positive, ResourceIds.txt_positive_new, ResourceIds.txt_negative};
        String[] expected = {"save", "discard", "cancel"};

        for (int i = 0; i < buttons.length; i++) {
            Context context = RuntimeEnvironment.getApplication();
            List<String> calls = new ArrayList<>();
            ConfirmDialog2 dialog = new ConfirmDialog2(context);
            dialog.setYesText("Save");
            dialog.setYes2Text("Discard");
            dialog.setNoText("Cancel");
            dialog.setSaveListener(r -> calls.add("save"));
            dialog.setDiscardListener(r -> calls.add("discard"));
            dialog.setCancelListener(r -> calls.add("cancel"));
            dialog.show();

            View button = dialog.findViewById(buttons[i]);
            assertEquals(View.VISIBLE, button.getVisibility());
            button.performClick();

            assertEquals(List.of(expected[i]), calls);
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void aButtonWithoutTextIsNotShown() {
        ConfirmDialog2 dialog = new ConfirmDialog2(RuntimeEnvironment.getApplication());
        dialog.setCloseText("Close");

        assertEquals(View.VISIBLE, dialog.findViewById(ResourceIds.txt_negative).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(ResourceIds.txt_positive).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(ResourceIds.txt_positive_new).getVisibility());
    }
}
