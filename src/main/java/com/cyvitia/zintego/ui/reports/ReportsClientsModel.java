/*
 * Backs a client report from a client repository and an invoice repository passed to its
 * constructor. Because there is no no-argument constructor, ViewModelProvider's default factory
 * cannot create it, so a custom factory is needed. Each getter asks its repository again and
 * stores the returned LiveData in a field, replacing the one from the previous call.
 */
package com.cyvitia.zintego.ui.reports;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.cyvitia.zintego.data.ClientDataRepository;
import com.cyvitia.zintego.data.ClientEntity;
import com.cyvitia.zintego.data.InvoiceDataRepository;

import androidx.lifecycle.MutableLiveData;

public class ReportsClientsModel extends ViewModel {

    private final MutableLiveData mFavoriteFilter = new MutableLiveData();

    private final ClientDataRepository mRepository;
    private final InvoiceDataRepository mRepositoryInvoices;

    private LiveData mAllClients;
    private LiveData mAllInvoices;


    public ReportsClientsModel(ClientDataRepository repository, InvoiceDataRepository repositoryIn) {
        mFavoriteFilter.setValue(false);
        this.mRepository = repository;
        this.mRepositoryInvoices = repositoryIn;
    }

    /**
     * A new LiveData is requested on every call, so callers should observe the returned instance
     * rather than the field.
     */
    LiveData getAllInvoices(String client) {
        mAllInvoices = mRepositoryInvoices.getAllInvoicesList(client);
        return mAllInvoices;
    }

    LiveData getAllPaidInvoices(String client) {
        mAllClients = mRepository.getAllClientsList();
        return mAllClients;
    }

    /**
     * Returns the entity directly rather than wrapped in LiveData, so the caller waits on the
     * repository call.
     */
    public ClientEntity loadInvoiceById(long clientId) {
        return mRepository.loadClientById(clientId);
    }

}
