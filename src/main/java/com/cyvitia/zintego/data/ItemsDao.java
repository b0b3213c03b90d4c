/*
 * Declares the item storage operations that ItemsDataRepository calls: insert returning a long,
 * delete, update and hide, paged queries by search text and currency, and array lookups.
 */
package com.cyvitia.zintego.data;

import androidx.paging.DataSource;

public interface ItemsDao {

    public long insert(ItemsEntity item);

    public void delete(long itemID);

    public void update(ItemsEntity ... items);

    public DataSource.Factory getAll();

    public DataSource.Factory getAllSearch(String search);

    public DataSource.Factory getAllCurrency(String currency);

    public DataSource.Factory getAllSearchCurrency(String search, String currency);

    public ItemsEntity loadItem(long id);

    public ItemsEntity[] loadAllItems();

    public ItemsEntity[] loadItems(String search);

    public void updateHidden(boolean isHidden, long id);

    public void removeAll();

}
