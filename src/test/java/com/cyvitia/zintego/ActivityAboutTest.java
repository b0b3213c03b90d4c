package com.cyvitia.zintego;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.ResourceIds;

/** A screen of the first commit opens under its custom action bar, its views found by their pinned ids. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAboutTest {

    @Test
    public void aboutShowsTheVersionUnderItsCustomActionBar() {
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        TextView title = about.getSupportActionBar().getCustomView().findViewById(ResourceIds.txt_action_title);
        assertEquals(about.getString(R.string.about_title), title.getText().toString());
        assertEquals("1.5.7", ((TextView) about.findViewById(ResourceIds.txt_version_value)).getText().toString());
    }
}
