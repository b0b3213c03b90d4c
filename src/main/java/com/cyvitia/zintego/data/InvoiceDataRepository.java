/*
 * Wraps InvoiceDao as a process-wide singleton and turns its paging factories into LiveData paged
 * lists of PAGE_SIZE items. Methods without a status argument supply the fixed string "paid" to
 * the outstanding and paid queries, and how that string filters is decided by the DAO query.
 * remove and the two partial updates pass only the entity's id, while insert and update pass the
 * whole entity. Everything else returns the DAO result unchanged.
 */
package com.cyvitia.zintego.data;

import android.content.Context;

import androidx.lifecycle.LiveData;

import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;

public class InvoiceDataRepository {
    private static final int PAGE_SIZE = 10;

    /**
     * volatile so a thread that skips the lock in getInstance still sees a fully built instance.
     */
    private static volatile InvoiceDataRepository sInstance;
    /**
     * Set only inside getInstance; an instance made directly through the constructor keeps it
     * null.
     */
    Context mContext;
    private final InvoiceDao mDao;

    public InvoiceDataRepository( InvoiceDao dao ) {
        mDao = dao;
    }

    /**
     * Uses double-checked locking. The database and the stored context come from the first call,
     * and contexts passed in later calls are ignored.
     */
    public static InvoiceDataRepository getInstance( Context context ) {
        if ( sInstance == null ) {
            synchronized( InvoiceDataRepository.class ) {
                if ( sInstance == null ) {
                    InvoiceDatabase database = InvoiceDatabase.getInstance( context );
                    sInstance = new InvoiceDataRepository( database.invoiceDao() );
                    sInstance.mContext = context;
                }
            }
        }
        return sInstance;
    }

    public LiveData getAllInvoices( String filterQuery) {

        DataSource.Factory factory = mDao.getAll( filterQuery );

        // Each call builds a new LiveData with its own paging, using a page size of PAGE_SIZE.
        return new LivePagedListBuilder( factory, PAGE_SIZE ).build();
    }

    public InvoiceEntity[] getAllInvoicesForClient( Long clientId ) {
        // The Long is unboxed for the DAO call, so a null clientId throws NullPointerException.
        return mDao.getAllInvoicesForClient( clientId );
    }

    public LiveData getAllInvoicesList( String filterQuery) {
        return mDao.getAllList( filterQuery );
    }

    public LiveData getAllOutstandingInvoices( String filterString ) {

        DataSource.Factory factory = mDao.getAllOutstanding( "paid", filterString  );

        return new LivePagedListBuilder( factory, PAGE_SIZE ).build();
    }

    public LiveData getAllPaidInvoices( String filterString ) {

        DataSource.Factory factory = mDao.getAllPaid( "paid", filterString );

        return new LivePagedListBuilder( factory, PAGE_SIZE ).build();
    }

    public LiveData getAllPaidInvoicesList(  String filterString  ) {
        return mDao.getAllPaidList( "paid",  filterString );
    }

    public LiveData getInvoiceById( long invoiceId ) {
        return mDao.getInvoiceById( invoiceId );
    }

    public long insert( InvoiceEntity invoiceEntity) {
        return mDao.insert( invoiceEntity );
    }

    public InvoiceEntity[] loadAllInvoices() {
        return mDao.loadAllInvoices();
    }

    public InvoiceEntity[] loadAllOutstandingInvoices() {
        return mDao.loadAllOutstandingInvoices( "paid" );
    }

    public InvoiceEntity[] loadAllPaidInvoices() {
        return mDao.loadAllPaidInvoices( "paid" );
    }

    /**
     * Gets the invoice with a provided invoice number ( argument )
     * whether is is due or paid
     *
     * @param number Invoice number
     * @return The invoice having provided invoice number
     */
    public InvoiceEntity loadAnyInvoiceByNumber(  String number ) {
        return mDao.loadAnyInvoiceByNumber( number );
    }

    public InvoiceEntity loadInvoiceById( long invoiceId ) {
        return mDao.loadInvoiceById( invoiceId );
    }

    public void remove( InvoiceEntity invoiceEntity ) {
        // The entity must not be null; only its id reaches the DAO.
        mDao.remove(invoiceEntity.getId());
    }

    public void removeAll( ) {
        mDao.removeAll();
        // Runs second, after every row has been removed.
        mDao.deletePrimaryKeyIndex();
    }

    public long update( InvoiceEntity invoiceEntity) {
        // The int returned by the DAO is widened to long.
        return mDao.update( invoiceEntity );
    }

    /**
     * Updates only client JSON string in DB table for this particular invoice
     *
     * @param invoiceEntity whole InvoiceEntity
     * @param clientString  new client JSON string
     */
    public void updateClientString( InvoiceEntity invoiceEntity, String clientString) {
        mDao.updateClientString( invoiceEntity.getId(), clientString );
    }

    public void updateHistoryList( InvoiceEntity invoiceEntity, String historyArray) {
        mDao.updateHistory( invoiceEntity.getId(), historyArray );
    }
}
