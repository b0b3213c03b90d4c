package com.cyvitia.zintego.data;

/**
 * Data access for the reports table, implemented by ReportsDao_Impl.
 */
public interface ReportsDao {

    long insert(ReportsEntity report);

    ReportsEntity[] loadAll();

    void removeAll();
}
