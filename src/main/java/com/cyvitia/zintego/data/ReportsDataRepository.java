package com.cyvitia.zintego.data;

import android.content.Context;

/**
 * Thin wrapper over ReportsDao. It holds no cached state of its own.
 */
public class ReportsDataRepository {

    private final ReportsDao mDao;

    private static volatile ReportsDataRepository sInstance;

    public ReportsDataRepository(ReportsDao dao) {
        mDao = dao;
    }

    /**
     * Only the first call's context is used. Later calls return the same repository.
     */
    public static ReportsDataRepository getInstance(final Context context) {
        if (sInstance == null) {
            synchronized (ReportsDataRepository.class) {
                if (sInstance == null) {
                    sInstance = new ReportsDataRepository(ReportsDatabase.getInstance(context).ReportsDao());
                }
            }
        }
        return sInstance;
    }

    public long insert(ReportsEntity report) {
        return mDao.insert(report);
    }

    public ReportsEntity[] loadAll() {
        return mDao.loadAll();
    }

    public void removeAll() {
        mDao.removeAll();
    }
}
