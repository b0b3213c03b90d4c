package com.cyvitia.zintego.ui.invoices;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import unnamed.MutableFlag;

/**
 * Holds a fixed text exposed as LiveData; it never changes after construction.
 */
public class InvoicesViewModel extends ViewModel {

    private MutableFlag mText;

    public InvoicesViewModel() {
        mText = new MutableFlag();
        mText.setValue("This is home fragment");
    }

    public LiveData getText() {
        return mText;
    }
}
