/*
 * Feeds four intro pages to a pager. getItem turns pager position 0–3 into page number 1–4.
 * newInstance stores that number in the fragment arguments under "section_number", and
 * onCreateView reads it back to choose the banner layout from PAGES.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The four intro pages of FirstActivity (indicator_1 to indicator_4), shown above the Login and
 * Start buttons.
 */
public class IntroPagerAdapter extends FragmentPagerAdapter {

    private final Context context;

    public IntroPagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Must equal PAGES.length: a count of 5 would ask onCreateView for PAGES[4].
        return 4;
    }

    @Override
    public Fragment getItem(int position) {
        return IntroPageFragment.newInstance(position + 1);
    }

    /**
     * One intro page: the layout banner_N of its page number N.
     */
    public static class IntroPageFragment extends Fragment {

        /**
         * Indexed by page number minus one; the order here is the order the pager shows.
         */
        private static final int[] PAGES = {LayoutRes.banner_1, LayoutRes.banner_2, LayoutRes.banner_3, LayoutRes.banner_4};

        public static IntroPageFragment newInstance(int page) {
            IntroPageFragment fragment = new IntroPageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("section_number", page);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Missing arguments or a missing key fall back to page 1. Example: position 2 becomes
            // page 3 and inflates PAGES[2], banner_3.
            int page = getArguments() != null ? getArguments().getInt("section_number", 1) : 1;
            return inflater.inflate(PAGES[page - 1], container, false);
        }
    }
}
