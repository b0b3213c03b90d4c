/*
 * Wraps a ClientDao for the rest of the app, mostly by direct delegation. getInstance lazily
 * builds one shared repository over ClientDatabase's DAO, while the public constructor lets a
 * caller supply any DAO. The two paged queries wrap the DAO's DataSource factories in LiveData
 * paged lists of PAGE_SIZE items.
 */
package com.cyvitia.zintego.data;

import android.content.Context;

import androidx.lifecycle.LiveData;

import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;

public class ClientDataRepository {

    private final ClientDao mDao;

    private static volatile ClientDataRepository sInstance = null;

    public static ClientDataRepository getInstance(Context context) {
        // Double-checked locking on a volatile field. The outer check skips the lock once the
        // repository exists, and the inner one stops two threads that both saw null from building
        // two repositories.
        if (sInstance == null) {
            synchronized (ClientDataRepository.class) {
                if (sInstance == null) {
                    sInstance = new ClientDataRepository(ClientDatabase.getInstance(context).clientDao());
                }
            }
        }
        return sInstance;
    }

    // Constructor
    public ClientDataRepository(ClientDao dao) {
        mDao = dao;
    }

    /**
     * Number of clients each page loads in the paged lists below.
     */
    private final static int PAGE_SIZE = 10;

    public int getAllClientsCount() {
        // Counts by loading the whole loadClients array, so the cost grows with the number of
        // rows.
        return mDao.loadClients().length;
    }

    public void hideClient(long id) {
        mDao.updateHidden(true, id);
    }

    public LiveData getAllClients() {
        DataSource.Factory factory = mDao.getAll();
        return new LivePagedListBuilder(factory, PAGE_SIZE).build();
    }

    public LiveData getAllClientsList() {
        return mDao.getAllList();
    }

    public LiveData getAllSearch(String query) {
        DataSource.Factory factory = mDao.getAllSearch(query);
        return new LivePagedListBuilder(factory, PAGE_SIZE).build();
    }

    public ClientEntity loadClientById(long id) {
        return mDao.loadClientById(id);
    }

    public long insert(ClientEntity client) {
        return mDao.insert(client);
    }

    public void update(ClientEntity client) {
        mDao.update(client);
    }

    public ClientEntity[] loadAllClients() {
        return mDao.loadAllClients();
    }

    public void removeAll() {
        mDao.removeAll();
    }

}
