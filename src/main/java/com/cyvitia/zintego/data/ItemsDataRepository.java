/*
 * Gives one shared access point to the items table: getInstance builds the repository once around
 * the ItemsDao of ItemsDatabase. The list methods wrap the DAO's DataSource.Factory in a
 * LivePagedListBuilder, so results arrive as LiveData in pages of ten. The other methods pass
 * straight through to the DAO and run on the caller's thread.
 */
package com.cyvitia.zintego.data;

import android.content.Context;

import androidx.lifecycle.LiveData;

import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;

public class ItemsDataRepository {

    private final ItemsDao mDao;
    /**
     * volatile, so a thread that reads it outside the lock sees a fully built repository.
     */
    private static volatile ItemsDataRepository sInstance;

    private static final int PAGE_SIZE = 10;

    public ItemsDataRepository(ItemsDao itemsDao) {
        mDao = itemsDao;
    }

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each building a repository.
     */
    public static ItemsDataRepository getInstance(final Context context) {
        if (sInstance == null) {
            synchronized (ItemsDataRepository.class) {
                if (sInstance == null) {
                    final ItemsDatabase database = ItemsDatabase.getInstance(context);
                    sInstance = new ItemsDataRepository(database.itemsDao());
                }
            }
        }
        return sInstance;
    }

    public void delete(long itemID) {
        mDao.delete(itemID);
    }

    public LiveData getAllItems() {
        DataSource.Factory factory = mDao.getAll();
        return new LivePagedListBuilder(factory, PAGE_SIZE).build();
    }
    /**
     * Counts by loading every matching item into an array and taking its length.
     */
    public int getAllItemsCount(String search) {
        return mDao.loadItems(search).length;
    }

    public LiveData getAllItemsCurrency(String currency) {
        DataSource.Factory factory = mDao.getAllCurrency(currency);
        return new LivePagedListBuilder(factory, PAGE_SIZE).build();
    }

    public LiveData getAllSearch(String search) {
        DataSource.Factory factory = mDao.getAllSearch(search);
        return new LivePagedListBuilder(factory, PAGE_SIZE).build();
    }

    public LiveData getAllSearchCurrency(String search, String currency) {
        DataSource.Factory factory = mDao.getAllSearchCurrency(search, currency);
        return new LivePagedListBuilder(factory, PAGE_SIZE).build();
    }

    /**
     * Marks the item hidden through updateHidden instead of removing it, while delete removes it.
     */
    public void hideItems(long itemID){
        mDao.updateHidden(true, itemID);
    }
    public long insert(ItemsEntity item) {
        return mDao.insert(item);
    }

    public ItemsEntity[] loadAllItems() {
        return mDao.loadAllItems();
    }
    public ItemsEntity loadItems(long itemID) {
        return mDao.loadItem(itemID);
    }

    public void removeAll(){
        mDao.removeAll();
    }

    public void update(ItemsEntity item) {
        mDao.update(item);

    }
}
