/*
 * Backs the paid-invoices report from one invoice repository passed to its constructor, so a
 * custom ViewModel factory is needed. getAllInvoices returns the repository's full invoice list
 * for a client and getAllPaidInvoices its paid list. Each call requests a new LiveData and
 * overwrites the stored field.
 */
package com.cyvitia.zintego.ui.reports;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.InvoiceEntity;

import androidx.lifecycle.MutableLiveData;

public class ReportsInvoicesPaidModel extends ViewModel {

    private final MutableLiveData mFavoriteFilter = new MutableLiveData();

    private final InvoiceDataRepository mRepository;

    private LiveData mAllInvoices;
    private LiveData mAllClients;


    public ReportsInvoicesPaidModel(InvoiceDataRepository repository) {
        mFavoriteFilter.setValue(false);
        this.mRepository = repository;
    }

    LiveData getAllInvoices(String client) {
        mAllInvoices = mRepository.getAllInvoicesList(client);
        return mAllInvoices;
    }

    LiveData getAllPaidInvoices(String client) {
        mAllClients = mRepository.getAllPaidInvoicesList(client);
        return mAllClients;
    }

    /**
     * Returns the invoice directly rather than as LiveData, so the caller waits on the repository
     * call.
     */
    public InvoiceEntity loadInvoiceById(long invoiceKey) {
        return mRepository.loadInvoiceById(invoiceKey);
    }

}
