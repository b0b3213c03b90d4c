/*
 * Declares the operations on the business table: varargs insert and update, single-row delete, two
 * ways to empty the table, loading every row as an array, a LiveData lookup by name, a paging
 * source factory, and one update per editable column.
 */
package com.cyvitia.zintego.data;

import androidx.lifecycle.LiveData;

import androidx.paging.DataSource;

public interface BusinessDao {
    void insert(BusinessEntity... businesses);
    void delete(BusinessEntity business);
    void update(BusinessEntity... businesses);
    void removeAll();

    BusinessEntity[] loadAllBusinesses();

    LiveData getBusiness(String name);

    DataSource.Factory getAll();

    void clearTable();

    /**
     * Each single-column update takes the row key first and the new value second;
     * BusinessDataRepository passes its fixed key to every one of them.
     */
    void updateDisplayedName(String uuid, String fieldValue);
    void updateOwner(String uuid, String fieldValue);
    void updateNumber(String uuid, String fieldValue);
    void updateLogoPath(String uuid, String fieldValue);
    void updatePhone1(String uuid, String fieldValue);
    void updatePhone2(String uuid, String fieldValue);
    void updateEmail(String uuid, String fieldValue);
    void updateAddress1(String uuid, String fieldValue);
    void updateAddress2(String uuid, String fieldValue);
    void updateAddress3(String uuid, String fieldValue);
    void updateWebsite(String uuid, String fieldValue);
}
