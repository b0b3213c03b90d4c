/*
 * Wraps an EstimateDao for the rest of the app, passing most calls straight through. getInstance
 * lazily builds one shared repository over EstimateDatabase's DAO. The paged queries wrap the
 * DAO's DataSource factories in LiveData paged lists of PAGE_SIZE items. Methods that take an
 * entity pass on only its id.
 */
package com.cyvitia.zintego.data;

import android.content.Context;

import androidx.lifecycle.LiveData;

import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;

public class EstimateDataRepository {

    private final EstimateDao mDao;

    private static volatile EstimateDataRepository sInstance = null;

    public static EstimateDataRepository getInstance(Context context) {
        // Double-checked locking on the volatile field, so only one repository is built even when
        // threads race on the first call.
        if (sInstance == null) {
            synchronized (EstimateDataRepository.class) {
                if (sInstance == null) {
                    sInstance = new EstimateDataRepository(EstimateDatabase.getInstance(context).EstimateDao());
                }
            }
        }
        return sInstance;
    }

    // Constructor
    public EstimateDataRepository(EstimateDao dao) {
        mDao = dao;
    }

    /**
     * Number of estimates each page loads in the paged lists below.
     */
    private final static int PAGE_SIZE = 10;

    public LiveData getAllEstimates(String query) {
        DataSource.Factory factory = mDao.getAll(query);
        return new LivePagedListBuilder(factory, PAGE_SIZE).build();
    }

    /**
     * clientId is unboxed to long for the DAO call, so a null id throws NullPointerException.
     */
    public EstimateEntity[] getAllEstimatesForClient(Long clientId) {
        return mDao.getAllEstimatesForClient(clientId);
    }

    public LiveData getAllOutstandingEstimates(String query) {
        // Both this method and getAllPaidEstimates pass the same "paid" status. How outstanding
        // and paid estimates are told apart depends on how each DAO query compares status against
        // it.
        DataSource.Factory factory = mDao.getAllOutstanding("paid", query);
        return new LivePagedListBuilder(factory, PAGE_SIZE).build();
    }

    public LiveData getAllPaidEstimates(String query) {
        DataSource.Factory factory = mDao.getAllPaid("paid", query);
        return new LivePagedListBuilder(factory, PAGE_SIZE).build();
    }

    public EstimateEntity loadEstimateById(long id) {
        return mDao.loadEstimateById(id);
    }

    public LiveData getEstimateById(long id) {
        return mDao.getEstimateById(id);
    }

    public long insert(EstimateEntity entity) {
        return mDao.insert(entity);
    }

    /**
     * The DAO's int result is widened to long here.
     */
    public long update(EstimateEntity entity) {
        return mDao.update(entity);
    }

    public void updateClientString(EstimateEntity estimate, String string) {
        mDao.updateClientString(estimate.getId(), string);
    }

    public void updateHistoryList(EstimateEntity estimate, String string) {
        mDao.updateHistory(estimate.getId(), string);
    }

    public EstimateEntity[] loadAllEstimates() {
        return mDao.loadAllEstimates();
    }

    /**
     * The two DAO calls run in this order with no transaction around them, so if the second one
     * fails, the rows stay removed.
     */
    public void removeAll() {
        mDao.removeAll();
        mDao.deletePrimaryKeyIndex();
    }

    /**
     * Removes by the entity's id alone; no other field is compared.
     */
    public void remove(EstimateEntity entity) {
        mDao.remove(entity.getId());
    }

    public EstimateEntity loadAnyEstimateByNumber(String number) {
        return mDao.loadAnyEstimateByNumber(number);
    }
}
