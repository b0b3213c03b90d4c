package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyvitia.zintego.ui.invoices.InvoicesAllFragment;
import com.cyvitia.zintego.ui.invoices.InvoicesOutstandingFragment;
import com.cyvitia.zintego.ui.invoices.InvoicesPaidFragment;

/**
 * The invoice list tabs: all, outstanding and paid. The search typed in the action bar goes to one
 * page (setQuery) or to every page (setQueryForAll).
 */
public class InvoicesPagerAdapter extends TitledPagerAdapter {

    private static final int[] TAB_TITLES = {StringResourceIds.tab_invoice_1, StringResourceIds.tab_invoice_2, StringResourceIds.tab_invoice_3};

    public InvoicesPagerAdapter(Context context, FragmentManager fm) {
        super(context, fm, TAB_TITLES);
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

    /**
     * Filters the list of the page at position; a page not built yet is left alone.
     */
    public void setQuery(String query, int position) {
        Fragment page = page(position);
        if (page instanceof InvoicesAllFragment) {
            ((InvoicesAllFragment) page).applySearch(query);
        } else if (page instanceof InvoicesOutstandingFragment) {
            ((InvoicesOutstandingFragment) page).search(query);
        } else if (page instanceof InvoicesPaidFragment) {
            ((InvoicesPaidFragment) page).search(query);
        }
    }

    public void setQueryForAll(String query) {
        for (int i = 0; i < getCount(); i++) {
            setQuery(query, i);
        }
    }
}
