/*
 * Gives the app one shared BusinessDataRepository built on the DAO from BusinessDatabase and a
 * single-thread executor. Writes are queued on that executor, while reads and removeAll call the
 * DAO directly. The single-field updates always target the row key held in the id constant.
 */
package com.cyvitia.zintego.data;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Single access point to the business DAO. insert, update, delete, deleteAll and the single-field
 * updates run on one background thread, so they apply in the order submitted. All other methods
 * run on the caller's thread.
 */
public class BusinessDataRepository {
    /**
     * Passed as the key argument to every single-field DAO update.
     */
    private static final String id = "default_name";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance, so
     * at most one repository exists per process.
     */
    private static volatile BusinessDataRepository sInstance;

    private final ExecutorService mIoExecutor;
    private final BusinessDao mDao;

    /**
     * Public so a DAO and executor can be passed in directly, for example a direct executor that
     * runs writes at once.
     */
    public BusinessDataRepository(BusinessDao dao,
                              ExecutorService executor) {
        mIoExecutor = executor;
        mDao = dao;
    }

    public static BusinessDataRepository getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BusinessDataRepository.class) {
                if (sInstance == null) {
                    BusinessDatabase database = BusinessDatabase.getInstance(context);
                    sInstance = new BusinessDataRepository(
                            database.businessDao(),
                            Executors.newSingleThreadExecutor());
                }
            }
        }
        return sInstance;
    }

    public void delete(BusinessEntity business) {
        mIoExecutor.execute(() -> {
            mDao.delete(business);
        });
    }

    public void deleteAll() {
        mIoExecutor.execute(mDao::clearTable);
    }

    public void insert(BusinessEntity business) {
        mIoExecutor.execute(() -> {
            mDao.insert(business);
        });
    }

    /**
     * Runs at once while earlier writes may still be queued: insert(a) followed immediately by
     * loadAllBusinesses() can return the rows without a.
     */
    public BusinessEntity[] loadAllBusinesses() {
        return mDao.loadAllBusinesses();
    }

    /**
     * Unlike deleteAll this is not queued, so inserts or updates already submitted can run after
     * it and put rows back.
     */
    public void removeAll() {
        mDao.removeAll();
    }

    public void update(BusinessEntity business) {
        mIoExecutor.execute(() -> {
            mDao.update(business);
        });
    }

    public void updateAddress1(String address1) {
        mIoExecutor.execute(() -> mDao.updateAddress1(id, address1));
    }

    public void updateAddress2(String address2) {
        mIoExecutor.execute(() -> mDao.updateAddress2(id, address2));
    }

    public void updateAddress3(String address3) {
        mIoExecutor.execute(() -> mDao.updateAddress3(id, address3));
    }

    public void updateDisplayedName(String name) {
        mIoExecutor.execute(() -> mDao.updateDisplayedName(id, name));
    }

    public void updateEmail(String email) {
        mIoExecutor.execute(() -> mDao.updateEmail(id, email));
    }

    public void updateLogoPath(String logoPath) {
        mIoExecutor.execute(() -> mDao.updateLogoPath(id, logoPath));
    }

    public void updateNumber(String number) {
        mIoExecutor.execute(() -> mDao.updateNumber(id, number));
    }

    public void updateOwner(String ownerName) {
        mIoExecutor.execute(() -> mDao.updateOwner(id, ownerName));
    }

    public void updatePhone(String phone) {
        mIoExecutor.execute(() -> mDao.updatePhone1(id, phone));
    }

    public void updatePhone2(String phone2) {
        mIoExecutor.execute(() -> mDao.updatePhone2(id, phone2));
    }

    public void updateWebsite(String website) {
        mIoExecutor.execute(() -> mDao.updateWebsite(id, website));
    }
}
