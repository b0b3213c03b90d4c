package com.cyvitia.zintego.data;

/**
 * Data access for the reports table, implemented by ReportsDao_Impl.
 */
public interface ReportsDao {

    long insert(ReportsEntity report);

    ReportsEntity[] loadAll();

    /**
     * Rows of one report type (ReportType name in description) whose date, a time in
     * milliseconds stored as text, is at or after fromTime.
     */
    int countReports(String description, long fromTime);

    void removeAll();
}
