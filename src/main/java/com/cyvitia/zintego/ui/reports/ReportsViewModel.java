/*
 * Holds one text LiveData for the reports screen; the class never sets mText, so getText returns a
 * LiveData with no value.
 */
package com.cyvitia.zintego.ui.reports;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import androidx.lifecycle.MutableLiveData;

public class ReportsViewModel extends ViewModel {

    private MutableLiveData mText = new MutableLiveData();

    public LiveData getText() {
        return mText;
    }
}
