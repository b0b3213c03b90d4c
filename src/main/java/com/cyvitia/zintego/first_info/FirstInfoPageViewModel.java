/*
 * Holds a page index in a MutableLiveData and exposes it through a mapped LiveData, so observers
 * of getIndex receive each value passed to setIndex.
 */
package com.cyvitia.zintego.first_info;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import androidx.lifecycle.MutableLiveData;

public class FirstInfoPageViewModel extends ViewModel {
	private MutableLiveData mIndex = new MutableLiveData();
	private LiveData mText = Transformations.map(mIndex, input -> {
		return (Integer) input;
	});
	
	public LiveData getIndex() {
		return mText;
	}
	
	public void setIndex(int index) {
		mIndex.setValue(index);
	}
}
