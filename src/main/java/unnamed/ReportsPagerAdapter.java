/*
 * Supplies the three report tabs to a fragment pager: the title ids go up to TitledPagerAdapter,
 * which sets the page count from that array's length, and getItem builds a new fragment for each
 * position the pager asks for.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyvitia.zintego.ui.reports.ClientsReportFragment;
import com.cyvitia.zintego.ui.reports.ReportsInvoicesAllFragment;
import com.cyvitia.zintego.ui.reports.ReportsInvoicesPaidFragment;

/**
 * The reports tabs: invoices per month, paid invoices and clients.
 */
public class ReportsPagerAdapter extends TitledPagerAdapter {

    private static final int[] TAB_TITLES = {StringResourceIds.tab_reports_1, StringResourceIds.tab_reports_2, StringResourceIds.tab_reports_3};

    public ReportsPagerAdapter(Context context, FragmentManager fm) {
        super(context, fm, TAB_TITLES);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 and 1 get their own fragment; any other position, here only 2 since there
        // are three titles, gets the clients report.
        if (position == 0) {
            return ReportsInvoicesAllFragment.newInstance();
        }
        if (position == 1) {
            return ReportsInvoicesPaidFragment.newInstance();
        }
        return ClientsReportFragment.newInstance();
    }
}
