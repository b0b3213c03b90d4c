package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyvitia.zintego.ui.estimates.EstimatesAllFragment;
import com.cyvitia.zintego.ui.estimates.EstimatesOutstandingFragment;
import com.cyvitia.zintego.ui.estimates.EstimatesPaidFragment;

/**
 * The estimate list tabs: all, outstanding and paid. The search typed in the action bar goes to one
 * page (searchPage) or to every page (searchAllPages).
 */
public class EstimatesPagerAdapter extends TitledPagerAdapter {

    private static final int[] TAB_TITLES = {StringResourceIds.tab_estimate_1, StringResourceIds.tab_estimate_2, StringResourceIds.tab_estimate_3};

    public EstimatesPagerAdapter(Context context, FragmentManager fm) {
        super(context, fm, TAB_TITLES);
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

    /**
     * Filters the list of the page at position; a page not built yet is left alone.
     */
    public void searchPage(String query, int position) {
        Fragment page = page(position);
        if (page instanceof EstimatesAllFragment) {
            ((EstimatesAllFragment) page).search(query);
        } else if (page instanceof EstimatesOutstandingFragment) {
            ((EstimatesOutstandingFragment) page).search(query);
        } else if (page instanceof EstimatesPaidFragment) {
            ((EstimatesPaidFragment) page).searchEstimates(query);
        }
    }

    public void searchAllPages(String query) {
        for (int i = 0; i < getCount(); i++) {
            searchPage(query, i);
        }
    }
}
