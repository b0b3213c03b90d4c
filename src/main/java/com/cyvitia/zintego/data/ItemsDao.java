package com.cyvitia.zintego.data;

import unnamed.DataSourceFactories;

/**
 * Storage operations for items. The ListingFactory queries feed paged lists, while loadItems and
 * loadAllItems return whole arrays.
 */
public interface ItemsDao {

    public long insert(ItemsEntity item);

    public void delete(long itemID);

    public void update(ItemsEntity ... items);

    public DataSourceFactories.ListingFactory getAll();

    public DataSourceFactories.ListingFactory getAllSearch(String search);

    public DataSourceFactories.ListingFactory getAllCurrency(String currency);

    public DataSourceFactories.ListingFactory getAllSearchCurrency(String search, String currency);

    public ItemsEntity loadItem(long id);

    public ItemsEntity[] loadAllItems();

    public ItemsEntity[] loadItems(String search);

    public void updateHidden(boolean isHidden, long id);

    public void removeAll();

}
