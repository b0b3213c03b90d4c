/*
 * ViewModel over InvoiceDataRepository for the paid invoices screen: getAllPaidInvoices returns
 * the repository's observable result for a search pattern, while loadAll and loadInvoiceById
 * return repository data directly. It takes a repository, so it is built through a factory.
 */
package com.cyvitia.zintego.ui.invoices;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.InvoiceEntity;

import androidx.lifecycle.MutableLiveData;

public class InvoicesPaidModel extends ViewModel {

    private final MutableLiveData mFavoriteFilter = new MutableLiveData();

    private final InvoiceDataRepository mRepository;

    private LiveData mAllInvoices;

    public InvoicesPaidModel(InvoiceDataRepository repository) {
        this.mFavoriteFilter.setValue(false);
        this.mRepository = repository;
    }

    LiveData getAllPaidInvoices(String text) {

        // Each call replaces the held LiveData with the one for the new pattern.
        mAllInvoices =
                mRepository.getAllPaidInvoices(text);

        return mAllInvoices;
    }

    public InvoiceEntity[] loadAll() {
        return mRepository.loadAllPaidInvoices();
    }

    public InvoiceEntity loadInvoiceById(long id) {
        return mRepository.loadInvoiceById(id);
    }
}
