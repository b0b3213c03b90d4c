package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The three onboarding pages of FirstInfoActivity: company details, logo and finish. Page n of the
 * pager is FirstInfoPageFragment index n + 1 (index 0, the login/start page, is not part of it).
 */
public class FirstInfoPagerAdapter extends FragmentPagerAdapter {

    private final Context context;

    public FirstInfoPagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        return FirstInfoPageFragment.newInstance(position + 1);
    }
}
