/*
 * Exposes one invoice's LiveData and its stored history list, both found by the id given to
 * setRepository, which must run before the other methods.
 */
package com.cyvitia.zintego.ui.invoices.add;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.InvoiceEntity;

public class AddHistoryModel extends ViewModel {

    private LiveData mInvoice;
    private long mActualInvoiceId;

    private InvoiceDataRepository mDataRepository;

    public LiveData getInvoice() {
        return mInvoice;
    }

    public long getmActualInvoiceId() {
        return mActualInvoiceId;
    }

    public AddHistoryModel() {
    }

    /**
     * Until this runs, getInvoice returns null and getHistoryList has no repository to query.
     */
    public void setRepository(InvoiceDataRepository repository, long actualInvoiceId) {
        mDataRepository = repository;
        mActualInvoiceId = actualInvoiceId;
        mInvoice = mDataRepository.getInvoiceById(mActualInvoiceId);
    }

    public String getHistoryList() {
        // Loads the invoice synchronously on each call rather than reading the LiveData, and
        // returns null when no invoice is found.
        InvoiceEntity entity = mDataRepository.loadInvoiceById(mActualInvoiceId);
        if (entity != null) {
            return entity.getHistoryList();
        } else {
            return null;
        }
    }
}
