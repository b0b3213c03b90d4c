package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The three-tab pagers of the main screen's tabs: titles from string ids, and the page fragments as
 * the pager holds them (also those the fragment manager restored), for the search to reach them.
 */
public abstract class TitledPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final int[] titles;
    private final Fragment[] pages;

    protected TitledPagerAdapter(Context context, FragmentManager fm, int[] titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.titles = titles;
        this.pages = new Fragment[titles.length];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getResources().getString(titles[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        pages[position] = fragment;
        return fragment;
    }

    /**
     * The page at position when it is built and added, else null.
     */
    protected Fragment page(int position) {
        if (position < 0 || position >= pages.length) {
            return null;
        }
        Fragment page = pages[position];
        return page != null && page.isAdded() ? page : null;
    }
}
