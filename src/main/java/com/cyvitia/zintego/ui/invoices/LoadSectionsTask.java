/*
 * Runnable that the fragment posts after each list emission. It builds one summary per calendar
 * year from every stored invoice, not just the searched page: a text of totals per currency and
 * the id of that year's latest invoice, held in three parallel lists. It then either consumes the
 * fragment's refreshPending flag and skips the redraw, or pushes the summaries and the paged list
 * to the adapter and shows the matching empty state.
 */
package com.cyvitia.zintego.ui.invoices;

import android.view.View;

import com.cyvitia.zintego.data.InvoiceEntity;
import com.cyvitia.zintego.helpers.Currency;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.AmountFormatter;
import unnamed.AppPreferences;
import androidx.paging.PagedList;

class LoadSectionsTask implements Runnable {
    final InvoicesAllFragment fragment;
    final PagedList invoices;
    final String query;

    LoadSectionsTask(InvoicesAllFragment fragment, PagedList invoices, String query) {
        this.fragment = fragment;
        this.invoices = invoices;
        this.query = query;
    }

    @Override
    public void run() {
        // The task runs later than it was posted, so it stops if the fragment has no activity or
        // the activity is finishing or destroyed.
        if (fragment.getActivity() == null) return;
        if (fragment.getActivity().isFinishing() || fragment.getActivity().isDestroyed()) return;

        // Per year: totals by currency and the id of the latest invoice
        InvoiceEntity[] all = InvoicesAllFragment.getModel(fragment).loadAll();
        ArrayList<Integer> years = new ArrayList<>();
        ArrayList<String> currs = new ArrayList<>();
        ArrayList<Long> ids = new ArrayList<>();

        // Years are kept in the order they are first met, not sorted, and the three lists below
        // follow that same order.
        if (all != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            for (int i = 0; i < all.length; i++) {
                // An empty date string counts as timestamp 0, which falls in the epoch year in the
                // default time zone.
                long ts = all[i].getDate().length() > 0 ? Long.parseLong(all[i].getDate()) : 0;
                cal.setTimeInMillis(ts);
                int y = cal.get(Calendar.YEAR);
                if (!years.contains(y)) years.add(y);
            }
            for (int i = 0; i < years.size(); i++) {
                ArrayList<String> currencies = new ArrayList<>();
                ArrayList<Double> totals = new ArrayList<>();
                long id = -1;
                long lastDate = -1;
                // Scans all invoices again for each year, so the work grows as years times
                // invoices.
                for (int j = 0; j < all.length; j++) {
                    long ts = all[j].getDate().length() > 0 ? Long.parseLong(all[j].getDate()) : 0;
                    cal.setTimeInMillis(ts);
                    int y = cal.get(Calendar.YEAR);
                    if (years.get(i) == y) {
                        String cc = all[j].getCurrency();
                        double tot = Double.parseDouble(all[j].getTotal());
                        boolean newC = true;
                        // Totals are added up per currency code, in the order each code first
                        // appears within the year.
                        for (int m = 0; m < currencies.size(); m++) {
                            if (currencies.get(m).equals(cc)) {
                                newC = false;
                                totals.set(m, totals.get(m) + tot);
                            }
                        }
                        if (newC) {
                            currencies.add(cc);
                            totals.add(tot);
                        }
                        // Keeps the invoice with the largest timestamp. On equal dates, the first
                        // one met stays.
                        if (lastDate < 0 || ts > lastDate) {
                            id = all[j].getId();
                            lastDate = ts;
                        }
                    }
                }
                // Every year came from at least one invoice, so id is always set here and never
                // left at -1.
                ids.add(id);
                String allSt = "0";
                for (int j = 0; j < currencies.size(); j++) {
                    // When isRussianLocale is true the symbol follows the amount, otherwise it
                    // comes before it. Each currency after the first is appended after ", ".
                    if (Currency.isRussianLocale(fragment.requireContext())) {
                        if (j == 0) allSt = AmountFormatter.format(totals.get(j)) + Currency.findByCode(currencies.get(j)).getSymbol();
                        else allSt += ", " + AmountFormatter.format(totals.get(j)) + Currency.findByCode(currencies.get(j)).getSymbol();
                    } else {
                        if (j == 0) allSt = Currency.findByCode(currencies.get(j)).getSymbol() + AmountFormatter.format(totals.get(j));
                        else allSt += ", " + Currency.findByCode(currencies.get(j)).getSymbol() + AmountFormatter.format(totals.get(j));
                    }
                }
                // Text longer than 35 characters is cut to its first 32 plus "...", which gives
                // exactly 35.
                if (allSt.length() > 35) allSt = allSt.substring(0, 32) + "...";
                currs.add(allSt);
            }
        }

        // Skips one redraw after returning from the editor when nothing was marked changed, and
        // clears the flag so the next emission redraws.
        if (InvoicesAllFragment.isRefreshPending(fragment) && !AppPreferences.isInvoiceOrEstimateChanged(fragment.requireContext())) {
            InvoicesAllFragment.setRefreshPending(fragment, false);
        } else {
            InvoicesAllFragment.getAdapter(fragment).setYearData(years, currs, ids);
            // Submitting null first clears the adapter's list, so the following submission is
            // applied even if it is the same PagedList instance.
            InvoicesAllFragment.getAdapter(fragment).submitList(null);
            InvoicesAllFragment.getAdapter(fragment).submitList(invoices);
            InvoicesAllFragment.getAdapter(fragment).notifyDataSetChanged();
            if (invoices.size() > 0) {
                InvoicesAllFragment.getRecyclerView(fragment).scrollTo(0, 0);
                InvoicesAllFragment.getRecyclerView(fragment).scrollToPosition(0);
                InvoicesAllFragment.getEmptyLabel(fragment).setVisibility(View.GONE);
                InvoicesAllFragment.getEmptyImageView(fragment).setVisibility(View.GONE);
                InvoicesAllFragment.getSearchEmptyLabel(fragment).setVisibility(View.GONE);
                InvoicesAllFragment.getSearchEmptyImageView(fragment).setVisibility(View.GONE);
            } else {
                // The length test works on the pattern, not the raw text: "%" (length 1) shows the
                // plain empty state, while "%a%" (length 3) shows the search empty state.
                if (query.length() > 2) {
                    InvoicesAllFragment.getSearchEmptyLabel(fragment).setVisibility(View.VISIBLE);
                    InvoicesAllFragment.getSearchEmptyImageView(fragment).setVisibility(View.VISIBLE);
                    InvoicesAllFragment.getEmptyLabel(fragment).setVisibility(View.GONE);
                    InvoicesAllFragment.getEmptyImageView(fragment).setVisibility(View.GONE);
                } else {
                    InvoicesAllFragment.getSearchEmptyLabel(fragment).setVisibility(View.GONE);
                    InvoicesAllFragment.getSearchEmptyImageView(fragment).setVisibility(View.GONE);
                    InvoicesAllFragment.getEmptyLabel(fragment).setVisibility(View.VISIBLE);
                    InvoicesAllFragment.getEmptyImageView(fragment).setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
