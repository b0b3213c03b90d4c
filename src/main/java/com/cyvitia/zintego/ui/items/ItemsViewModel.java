/*
 * Gives the items screen the full item list, search results and hiding by id, all from
 * ItemsDataRepository. prepareItemsViewModel must be called with a context first: until then the
 * repository and the items LiveData are null, and every other method fails or returns null.
 */
package com.cyvitia.zintego.ui.items;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.cyvitia.zintego.data.ItemsDataRepository;

public class ItemsViewModel extends ViewModel {

    private ItemsDataRepository mItemsRepo;
    private LiveData mItems;

    public LiveData getAllSearch(String query) {
        return  mItemsRepo.getAllSearch(query);
    }

    public LiveData getItems() { return mItems; }

    public void hideItems(long id ) {
        this.mItemsRepo.hideItems(id);
    }
    public void prepareItemsViewModel(Context context) {
        mItemsRepo = ItemsDataRepository.getInstance(context);
        mItems = mItemsRepo.getAllItems();
    }

    // Not a constructor: a no-op method that carries the class name.
    void ItemsViewModel() {}
}
