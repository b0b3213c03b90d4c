/*
 * Gives the fragment its invoice data by passing each call to the repository. getAllInvoices
 * returns the LiveData for a query and also keeps the latest one, while loadAll and
 * loadInvoiceById return results directly without LiveData.
 */
package com.cyvitia.zintego.ui.invoices;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.InvoiceEntity;

import androidx.lifecycle.MutableLiveData;

public class InvoicesAllModel extends ViewModel {
    private final InvoiceDataRepository mRepository;
    private final MutableLiveData mFavoriteFilter = new MutableLiveData();
    private LiveData mAllInvoices;

    public InvoicesAllModel(InvoiceDataRepository repository) {
        mFavoriteFilter.setValue(false);
        mRepository = repository;
    }

    /**
     * Each call replaces the stored LiveData, so the field always holds the most recent query's
     * data.
     */
    LiveData getAllInvoices(String query) {
        mAllInvoices = mRepository.getAllInvoices(query);
        if (mAllInvoices != null)
        {
            mAllInvoices.getValue();
        }
        return mAllInvoices;
    }

    public InvoiceEntity[] loadAll() {
        return mRepository.loadAllInvoices();
    }

    public InvoiceEntity loadInvoiceById(long i) {
        return mRepository.loadInvoiceById(i);
    }
}
