/*
 * Holds one text LiveData set to a fixed string at construction, and getText exposes it typed as
 * LiveData, so callers get no setter.
 */
package com.cyvitia.zintego.ui.estimates;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import androidx.lifecycle.MutableLiveData;

public class EstimatesViewModel extends ViewModel {

    private MutableLiveData mText;

    public EstimatesViewModel() {
        mText = new MutableLiveData();
        mText.setValue("This is home fragment");
    }

    public LiveData getText() {
        return mText;
    }
}
