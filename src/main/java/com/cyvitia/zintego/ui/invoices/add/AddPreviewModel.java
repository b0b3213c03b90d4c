/*
 * Holds the invoice LiveData, fetched from the repository by id in setRepository; getInvoice
 * returns null until setRepository has run, so that call must come before observing.
 */
package com.cyvitia.zintego.ui.invoices.add;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.cyvitia.zintego.data.InvoiceDataRepository;

public class AddPreviewModel extends ViewModel {

    private InvoiceDataRepository mDataRepository;
    private long mActualInvoiceId;
    private LiveData mInvoice;

    public LiveData getInvoice(){
        return mInvoice;
    }

    public void setRepository(InvoiceDataRepository dataRepository,
                              long invoiceId){

        mDataRepository = dataRepository;
        mActualInvoiceId = invoiceId;

        mInvoice = mDataRepository.getInvoiceById(invoiceId);

    }
}
