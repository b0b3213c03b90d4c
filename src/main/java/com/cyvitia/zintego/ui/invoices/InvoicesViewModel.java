/*
 * Holds one text value, set to a fixed string when constructed, and exposes it as read-only
 * LiveData.
 */
package com.cyvitia.zintego.ui.invoices;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import androidx.lifecycle.MutableLiveData;

public class InvoicesViewModel extends ViewModel {

    private MutableLiveData mText;

    public InvoicesViewModel() {
        mText = new MutableLiveData();
        mText.setValue("This is home fragment");
    }

    public LiveData getText() {
        return mText;
    }
}
