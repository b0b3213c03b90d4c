/*
 * Backs the all-invoices report from an invoice repository passed to its constructor, so it needs
 * a custom ViewModel factory. getAllPaidInvoices returns the repository's getAllInvoicesList
 * result for the client and keeps it in a field, and loadInvoiceById returns one invoice directly.
 */
package com.cyvitia.zintego.ui.reports;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.InvoiceEntity;

import androidx.lifecycle.MutableLiveData;

public class ReportsInvoicesAllModel extends ViewModel {

    private final MutableLiveData mFavoriteFilter = new MutableLiveData();

    private final InvoiceDataRepository mRepository;

    private LiveData mAllClients;


    public ReportsInvoicesAllModel(InvoiceDataRepository repository) {
        mFavoriteFilter.setValue(false);
        this.mRepository = repository;
    }

    LiveData getAllPaidInvoices(String client) {
        mAllClients = mRepository.getAllInvoicesList(client);
        return mAllClients;
    }

    public InvoiceEntity loadInvoiceById(long invoiceKey) {
        return mRepository.loadInvoiceById(invoiceKey);
    }

}
