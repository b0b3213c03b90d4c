/*
 * Supplies a three-page tab pager that maps each position to a fragment and a title string. The
 * pager reads the page count from getCount, then asks getItem for a page's fragment and
 * getPageTitle for its label, both keyed by the same position from 0 to 2. TAB_TITLES and the
 * branches in getItem must stay in the same order, or labels and pages will not match.
 */
package unnamed;

import android.content.Context;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cyvitia.zintego.ui.invoices.add.AddEditFragment;
import com.cyvitia.zintego.ui.invoices.add.AddPreviewFragment;

public class AddTabsAdapter extends FragmentPagerAdapter {
    private static final int[] TAB_TITLES = {StringResourceIds.tab_add_1, StringResourceIds.tab_add_2, StringResourceIds.tab_add_3};
    private final Context context;
    private long itemId;

    public AddTabsAdapter(Context context, FragmentManager fm) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed
        // lifecycle state, while neighbouring pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.itemId = -1L;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Must equal the length of TAB_TITLES and the positions handled in getItem, because a
        // larger count would index past the title array.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.context.getApplicationContext().getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gives the edit page, 1 the preview and 2 the third tab, and any other
        // position falls through to null.
        if (position != 0) {
            if (position != 1) {
                if (position == 2) {
                    return AddThirdTabFragment.newInstance();
                }
                return null;
            }
            return AddPreviewFragment.newInstance();
        }
        return AddEditFragment.newInstance();
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }
}
