/*
 * Passes the fragment's outstanding-invoice queries through to InvoiceDataRepository. Each
 * getAllOutstandingInvoices call replaces the cached LiveData with a new one, so callers must
 * observe the instance returned. loadAll and loadInvoiceById return results directly rather than
 * as LiveData.
 */
package com.cyvitia.zintego.ui.invoices;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.InvoiceEntity;

import androidx.lifecycle.MutableLiveData;

public class InvoicesOutstandingModel extends ViewModel {
    private final InvoiceDataRepository mRepository;
    private LiveData mAllInvoices;
    private final MutableLiveData mFavoriteFilter = new MutableLiveData();

    public InvoicesOutstandingModel(InvoiceDataRepository repository) {
        this.mFavoriteFilter.setValue(false);
        this.mRepository = repository;
    }

    LiveData getAllOutstandingInvoices(String filter) {
        this.mAllInvoices = this.mRepository.getAllOutstandingInvoices(filter);
        return this.mAllInvoices;
    }

    public InvoiceEntity[] loadAll() {
        return this.mRepository.loadAllOutstandingInvoices();
    }

    public InvoiceEntity loadInvoiceById(long id) {
        return this.mRepository.loadInvoiceById(id);
    }
}
