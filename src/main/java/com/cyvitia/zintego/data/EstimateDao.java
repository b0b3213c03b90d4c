/*
 * Declares the estimate store operations: insert, array and paged loads filtered by query and
 * status, loads by id or number, targeted updates and removal. EstimateDataRepository calls
 * deletePrimaryKeyIndex right after removeAll.
 */
package com.cyvitia.zintego.data;

import androidx.lifecycle.LiveData;

import androidx.paging.DataSource;

public interface EstimateDao {


    // Insert
    long insert(EstimateEntity entity);

    // Load
    EstimateEntity[] loadAllEstimates();

    EstimateEntity[] getAllEstimatesForClient(long clientId);

    DataSource.Factory getAll(String query);

    /**
     * EstimateDataRepository passes "paid" as the status to both this method and getAllPaid.
     */
    DataSource.Factory getAllOutstanding(String status, String query);

    DataSource.Factory getAllPaid(String status, String query);

    EstimateEntity loadEstimateById(long id);

    EstimateEntity loadAnyEstimateByNumber(String number);

    LiveData getEstimateById(long id);

    int update(EstimateEntity estimate);

    void updateClientString(long id, String string);

    void updateHistory(long id, String string);

    void deletePrimaryKeyIndex();

    // Delete estimates
    void remove(Long id);

    void removeAll();
}
