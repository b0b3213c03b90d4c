/*
 * Declares the invoice table operations that InvoiceDataRepository calls: inserts and updates,
 * blocking loads that return arrays or single entities, DataSource.Factory queries for paged lists
 * and LiveData queries for observers.
 */
package com.cyvitia.zintego.data;

import androidx.lifecycle.LiveData;

import androidx.paging.DataSource;

public interface InvoiceDao {
    void removeAll();

    long insert( InvoiceEntity invoiceEntity );

    void updateClientString( long id, String clientString);

    void updateHistory( long id, String historyArray );

    int update( InvoiceEntity invoiceEntity );

    InvoiceEntity loadInvoiceById( long invoiceId );

    InvoiceEntity loadAnyInvoiceByNumber( String number );

    InvoiceEntity[] loadAllInvoices();

    /**
     * The repository always passes "paid" here and to the other status parameters.
     */
    InvoiceEntity[] loadAllOutstandingInvoices( String status );

    InvoiceEntity[] loadAllPaidInvoices( String status );

    DataSource.Factory getAll(String filterQuery);

    DataSource.Factory getAllOutstanding( String status, String filterQuery);

    DataSource.Factory getAllPaid( String status, String filterString);

    LiveData getAllList( String filterQuery);

    LiveData getAllPaidList( String status,  String filterString);

    InvoiceEntity[] getAllInvoicesForClient( long clientId );

    LiveData getInvoiceById( long invoiceId );

    void remove( Long id );

    /**
     * Called by the repository right after removeAll.
     */
    void deletePrimaryKeyIndex();
}
