/*
 * Supplies the two estimate editor pages to a ViewPager, with tab titles taken from a fixed
 * resource array. The tab count follows the array length, and under
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cyvitia.zintego.ui.estimates.add.AddEditFragment;
import com.cyvitia.zintego.ui.estimates.add.AddPreviewFragment;

/**
 * The estimate editor tabs: edit and preview. The pages read the estimate id from
 * AppPreferences.getActualEstimateId, which ActivityAddEstimate writes together with setStartId.
 */
public class EstimatePagerAdapter extends FragmentPagerAdapter {

    private static final int[] TAB_TITLES = {StringResourceIds.tab_add_1, StringResourceIds.tab_add_2};
    private final Context context;
    private long startId = -1L;

    public EstimatePagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position indexes TAB_TITLES directly, so only 0 and 1 are valid; any other value
        // throws ArrayIndexOutOfBoundsException.
        return context.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the preview page. FragmentPagerAdapter calls getItem
        // only when no fragment exists yet for that position, so a new page is not made on every
        // swipe.
        if (position == 0) {
            return AddEditFragment.newInstance();
        }
        return AddPreviewFragment.newInstance();
    }

    public void setStartId(long startId) {
        this.startId = startId;
    }
}
