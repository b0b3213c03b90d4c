package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cyvitia.zintego.ui.estimates.EstimatesAllFragment;
import com.cyvitia.zintego.ui.estimates.EstimatesOutstandingFragment;
import com.cyvitia.zintego.ui.estimates.EstimatesPaidFragment;

/**
 * The estimate list tabs: all, outstanding and paid. The search typed in the action bar goes to one
 * page (searchPage) or to every page (searchAllPages).
 */
public class EstimatesPagerAdapter extends FragmentPagerAdapter {

    private static final int[] TAB_TITLES = {StringResourceIds.tab_estimate_1, StringResourceIds.tab_estimate_2, StringResourceIds.tab_estimate_3};
    private final Context context;
    /**
     * The page fragments as the pager holds them, also those the fragment manager restored.
     */
    private final Fragment[] pages = new Fragment[TAB_TITLES.length];

    public EstimatesPagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return EstimatesAllFragment.newInstance();
        }
        if (position == 1) {
            return EstimatesOutstandingFragment.newInstance();
        }
        return EstimatesPaidFragment.newInstance();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        pages[position] = fragment;
        return fragment;
    }

    /**
     * Filters the list of the page at position; a page not built yet is left alone.
     */
    public void searchPage(String query, int position) {
        if (position < 0 || position >= pages.length) {
            return;
        }
        Fragment page = pages[position];
        if (page == null || !page.isAdded()) {
            return;
        }
        if (page instanceof EstimatesAllFragment) {
            ((EstimatesAllFragment) page).search(query);
        } else if (page instanceof EstimatesOutstandingFragment) {
            ((EstimatesOutstandingFragment) page).search(query);
        } else if (page instanceof EstimatesPaidFragment) {
            ((EstimatesPaidFragment) page).searchEstimates(query);
        }
    }

    public void searchAllPages(String query) {
        for (int i = 0; i < pages.length; i++) {
            searchPage(query, i);
        }
    }
}
