package com.cyvitia.zintego.ui.estimates;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import unnamed.MutableFlag;

/**
 * Exposes a fixed placeholder text as LiveData. Nothing in this class changes it.
 */
public class EstimatesViewModel extends ViewModel {

    private MutableFlag mText;

    public EstimatesViewModel() {
        mText = new MutableFlag();
        mText.o("This is home fragment");
    }

    public LiveData getText() {
        return mText;
    }
}
