package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cyvitia.zintego.ui.invoices.InvoicesAllFragment;
import com.cyvitia.zintego.ui.invoices.InvoicesOutstandingFragment;
import com.cyvitia.zintego.ui.invoices.InvoicesPaidFragment;

/**
 * The invoice list tabs: all, outstanding and paid. The search typed in the action bar goes to one
 * page (setQuery) or to every page (setQueryForAll).
 */
public class InvoicesPagerAdapter extends FragmentPagerAdapter {

    private static final int[] TAB_TITLES = {StringResourceIds.tab_invoice_1, StringResourceIds.tab_invoice_2, StringResourceIds.tab_invoice_3};
    private final Context context;
    /**
     * The page fragments as the pager holds them, also those the fragment manager restored.
     */
    private final Fragment[] pages = new Fragment[TAB_TITLES.length];

    public InvoicesPagerAdapter(Context context, FragmentManager fm) {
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
            return InvoicesAllFragment.newInstance();
        }
        if (position == 1) {
            return InvoicesOutstandingFragment.newInstance();
        }
        return InvoicesPaidFragment.newInstance();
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
    public void setQuery(String query, int position) {
        if (position < 0 || position >= pages.length) {
            return;
        }
        Fragment page = pages[position];
        if (page == null || !page.isAdded()) {
            return;
        }
        if (page instanceof InvoicesAllFragment) {
            ((InvoicesAllFragment) page).applySearch(query);
        } else if (page instanceof InvoicesOutstandingFragment) {
            ((InvoicesOutstandingFragment) page).search(query);
        } else if (page instanceof InvoicesPaidFragment) {
            ((InvoicesPaidFragment) page).search(query);
        }
    }

    public void setQueryForAll(String query) {
        for (int i = 0; i < pages.length; i++) {
            setQuery(query, i);
        }
    }
}
